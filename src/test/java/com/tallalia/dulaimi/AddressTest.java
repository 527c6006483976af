/*
 * Drives the address screens end to end against the backend and checks each result both on screen
 * and through the backend's own address API. The first test adds an address through the form,
 * walking its validation toasts one at a time. It then edits that address and saves a form whose
 * address was deleted underneath it. The second test seeds two addresses directly, then uses the
 * list in order-choosing mode to set a default, delete an address and return the chosen one.
 */
package com.tallalia.dulaimi;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallalia.dulaimi.user.activity.UserAddressListActivity;
import com.tallalia.dulaimi.user.activity.UserAddressUpdate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the address list and the address form. */
public class AddressTest extends AppTest {

    /**
     * Reads the stored addresses straight from the backend, so checks don't depend on what the
     * list happens to render.
     */
    private static JSONArray addresses(JSONObject user) {
        return api("user/UserAddress?" + auth(user)).getJSONObject("data").getJSONArray("userAddress");
    }

    /**
     * Reads the toast right after the click without idling, so it only fits validation toasts
     * raised synchronously before any request is sent.
     */
    private static void save(Activity form, int field, String value, String toast) {
        ((EditText) form.findViewById(field)).setText(value);
        click(form, R.id.btn_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAddressWithChecksAndCityPickerThenListShowsIt() {
        JSONObject user = loggedInUser();
        ActivityController<UserAddressListActivity> list = Robolectric.buildActivity(UserAddressListActivity.class).setup();
        idleUntil("empty list", () -> list.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        click(list.get(), R.id.btn_add);
        Intent add = nextStarted(list.get());
        assertEquals("新增地址", add.getStringExtra("address_type"));
        UserAddressUpdate form = Robolectric.buildActivity(UserAddressUpdate.class, add).setup().get();
        // Each call fills the field it names and expects the toast of the next check, so the form
        // must check its fields in this order and stop at the first failure.
        save(form, R.id.et_shouhuoren, "", "请填写收货人姓名");
        // The ampersand here and the hash in the detail address are checked below to come back
        // unchanged through the request encoding.
        save(form, R.id.et_shouhuoren, "张三&李四", "请填写手机号码");
        save(form, R.id.et_Mobile, "12345678901", "请选择收货地址");
        click(form, R.id.tv_city1);
        // Confirms the city picker dialog without changing its wheels, so the form takes the
        // picker's initial selection.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省-深圳市-南山区", shown(form, R.id.tv_city1));
        save(form, R.id.et_xiangxidizhi, "", "请填写详细地址");
        // With every field filled, the remaining toast comes from the phone check: 12345678901
        // fails it and 16612345678 passes below.
        save(form, R.id.et_xiangxidizhi, "科技园1号 #2", "手机号码格式错误");
        ((EditText) form.findViewById(R.id.et_Mobile)).setText("16612345678");
        click(form, R.id.btn_save);
        idleUntilToast("新增成功");
        assertTrue(form.isFinishing());
        JSONObject a = addresses(user).getJSONObject(0);
        assertEquals("张三&李四 16612345678 广东省 深圳市 南山区 科技园1号 #2", String.join(" ", a.getString("contacts"),
                a.getString("phone"), a.getString("economize"), a.getString("market"), a.getString("county"),
                a.getString("calculatedAddress")));
        // The list is expected to reload on resume; nothing else refreshes it after the form
        // finishes.
        list.pause().resume();
        RecyclerView rv = list.get().findViewById(R.id.recycleView);
        assertEquals("张三&李四 广东省 深圳市 南山区 科技园1号 #2", text(row(rv, 0), R.id.address_name) + " "
                + text(row(rv, 0), R.id.address_detail));

        UserAddressUpdate edit = editForm(list.get());
        ((EditText) edit.findViewById(R.id.et_xiangxidizhi)).setText("科技园2号");
        click(edit, R.id.btn_save);
        idleUntil("edit saved", edit::isFinishing);
        // A count of 1 shows the edit updated the existing address instead of adding a second one.
        assertEquals("1 科技园2号", addresses(user).size() + " " + addresses(user).getJSONObject(0).getString("calculatedAddress"));
        UserAddressUpdate stale = editForm(list.get());
        // Deletes the address behind the open form, so its save must fail and the form must stay
        // open.
        api("user/DelUserAddress?" + auth(user) + "&Address_id=" + a.getString("id"));
        click(stale, R.id.btn_save);
        idleUntilToast("地址不存在");
        assertFalse(stale.isFinishing());
    }

    /** Opens the edit form of the list's first address. */
    private static UserAddressUpdate editForm(UserAddressListActivity list) {
        row(list.findViewById(R.id.recycleView), 0).findViewById(R.id.edite_address).performClick();
        Intent edit = nextStarted(list);
        assertEquals("编辑地址", edit.getStringExtra("address_type"));
        return Robolectric.buildActivity(UserAddressUpdate.class, edit).setup().get();
    }

    @Test
    public void setDefaultDeleteAfterConfirmAndChooseForOrder() {
        JSONObject user = loggedInUser();
        // The names are put raw into the query: "&ondefault=1" adds a parameter, and B%26C decodes
        // on the backend to contacts "B&C", which the rows then show.
        for (String n : new String[]{"A&ondefault=1", "B%26C&ondefault=0"}) {
            api("user/AddUserAddress?" + auth(user) + "&phone=13900000001&economize=S&market=M&county=C"
                    + "&calculatedAddress=1&contacts=" + n);
        }
        // This extra puts the list in choosing mode, which toasts at once on setup and is what
        // lets choose_btn return a result.
        Intent start = new Intent(app(), UserAddressListActivity.class).putExtra("from_activity", "OrderPayActivity");
        UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class, start).setup().get();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list.findViewById(R.id.recycleView);
        idleUntil("two rows", () -> "B&C".equals(text(row(rv, 1), R.id.address_name)));
        row(rv, 1).findViewById(R.id.radio_selected).performClick();
        idleUntilToast("编辑成功");
        idleUntil("B first", () -> "B&C".equals(text(row(rv, 0), R.id.address_name)));
        assertEquals("B&C 1", addresses(user).getJSONObject(0).getString("contacts") + " "
                + addresses(user).getJSONObject(0).getString("ondefault"));

        // Row 1 is now A, so B remains as the only address.
        row(rv, 1).findViewById(R.id.delete_address).performClick();
        confirm("确定要删除该地址吗");
        idleUntilToast("删除成功");
        idleUntil("one row", () -> items(rv) == 1);
        assertEquals(1, addresses(user).size());

        // Choosing finishes the list with RESULT_OK and passes the address id and contacts back in
        // the result intent.
        row(rv, 0).findViewById(R.id.choose_btn).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(addresses(user).getJSONObject(0).getString("id") + " B&C", chosen.getStringExtra("user_address_id")
                + " " + chosen.getStringExtra("contacts"));
    }
}
