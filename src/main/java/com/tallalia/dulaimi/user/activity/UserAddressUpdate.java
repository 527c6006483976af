/*
 * Lets the user add a new delivery address or edit an existing one, depending on the title passed
 * in the launching intent. In edit mode the form is pre-filled from intent extras, and the kept
 * address id later selects the edit endpoint. Tapping the region field parses a bundled province
 * XML asset into four nested lists indexed [province][city][district] and opens a three-wheel
 * picker that writes "province-city-district" into that field. Saving validates the inputs, splits
 * that field back into three parts and sends a GET request whose JSON reply is handled by the
 * inner callback.
 */
package com.tallalia.dulaimi.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.main.LoginActivity;
import com.tallalia.dulaimi.user.bean.XmlParserHandler;
import com.tallalia.dulaimi.user.bean.city.PrivinceModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Request;

import org.xml.sax.SAXException;

public class UserAddressUpdate extends Activity implements View.OnClickListener {

    private Button btn_save;
    private ImageView image_back;
    private TextView top_bar_text,tv_city1;
    private EditText et_shouhuoren, et_Mobile, et_xiangxidizhi;
    private RadioButton radio_selected;
    private LoginActivity loginActivity;
    /**
     * address_id stays null in add mode, and saveData tests that null to choose between the add
     * and edit endpoints; zip_code is set from the picker selection.
     */
    private String zip_code,address_id;
    /**
     * These four lists share one shape: province[i] matches city[i], and county[i][j] and
     * zip_codes[i][j] both list the districts of city j in province i.
     */
    private List<String> province;
    private List<List<String>> city;
    private List<List<List<String>>> county;
    private List<List<List<String>>> zip_codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API level M the status bar is set to black; from M on, the light-status-bar flag
        // gives dark icons on a light bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        //状态栏文字颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.address_edit);

        btn_save = findViewById(R.id.btn_save);
        image_back = findViewById(R.id.ib_good_info_back);
        top_bar_text = findViewById(R.id.top_bar_text);
        et_shouhuoren = findViewById(R.id.et_shouhuoren);
        et_Mobile = findViewById(R.id.et_Mobile);
        tv_city1 = findViewById(R.id.tv_city1);
        et_xiangxidizhi = findViewById(R.id.et_xiangxidizhi);
        radio_selected = findViewById(R.id.radio_selected);
        // The region is chosen through the picker, not typed, so this text view is made clickable
        // and focusable to act as a tappable field.
        tv_city1.setClickable(true);
        tv_city1.setFocusable(true);
        tv_city1.setFocusableInTouchMode(true);

        Intent intent = getIntent();
        String address_type = intent.getStringExtra("address_type");
        // Edit mode is entered only when the extra equals this exact title, and the same string
        // becomes the top bar title below.
        if(address_type.equals("编辑地址")){
            address_id = intent.getStringExtra("address_id");
            String economize = intent.getStringExtra("economize");
            String market = intent.getStringExtra("market");
            String county = intent.getStringExtra("county");
            String calculatedAddress = intent.getStringExtra("calculatedAddress");
            String phone = intent.getStringExtra("phone");
            String contacts = intent.getStringExtra("contacts");
            String ondefault = intent.getStringExtra("ondefault");
            // Joins the three region parts with "-", the same format the picker writes and
            // saveData splits by position.
            tv_city1.setText(economize+"-"+market+"-"+county);
            et_xiangxidizhi.setText(calculatedAddress);
            et_Mobile.setText(phone);
            et_shouhuoren.setText(contacts);
            // Only the string "1" checks the default-address radio button; any other value leaves
            // it unchecked.
            boolean b = ondefault.equals("1");
            radio_selected.setChecked(b);
        }
        top_bar_text.setText(address_type);
        image_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_city1.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view==image_back) {
            finish();
        }else if(view == tv_city1){
            Log.e("TAG","tv_city1:"+"选择地址");
            //关闭键盘及焦点
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard and clears focus from the three inputs before the picker
            // opens.
            inputMethodManager.hideSoftInputFromWindow(tv_city1.getWindowToken(), 0);
            et_shouhuoren.clearFocus();
            et_Mobile.clearFocus();
            et_xiangxidizhi.clearFocus();

            try {
                // Each tap re-parses the asset and rebuilds all four lists, which must be filled
                // before showAdrPickerView reads them; any parse or read failure is rethrown
                // unchecked.
                getAddressData();
            } catch (ParserConfigurationException e) {
                throw new RuntimeException(e);
            } catch (SAXException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            showAdrPickerView(province, city, county);
        } else if(view == btn_save){
            String mobile = et_Mobile.getText().toString().trim();
            if(!getData(mobile)){
                return;
            }
            saveData();
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false, so an
     * empty phone gets the fill-in message rather than the format message.
     */
    private boolean getData(String mobile) {
        if (et_shouhuoren.getText() == null || et_shouhuoren.getText().toString().trim().equals("") || et_shouhuoren.getText().toString().trim().length() == 0) {
            Toast.makeText(UserAddressUpdate.this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(UserAddressUpdate.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tv_city1.getText() == null || tv_city1.getText().toString().trim().equals("") || tv_city1.getText().toString().trim().length() == 0) {
            Toast.makeText(UserAddressUpdate.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_xiangxidizhi.getText() == null || et_xiangxidizhi.getText().toString().trim().equals("") || et_xiangxidizhi.getText().toString().trim().length() == 0) {
            Toast.makeText(UserAddressUpdate.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Accepts exactly eleven digits: a leading 1, then one of 3 to 9, then nine more digits.
        // For example "13812345678" matches, while "12812345678" fails on its second digit and a
        // twelve-digit number fails because matches() needs the whole string.
        String regExp = "^1(3|5|7|8|4|6|9)\\d{9}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobile);
        boolean b = m.matches();
        if (!b) {
            Toast.makeText(UserAddressUpdate.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reads the stored user JSON from the LoginActivity instance; when it is empty, both token and
     * id are sent as empty strings.
     */
    public void saveData(){
        loginActivity = LoginActivity.getInstance();
        String userData = loginActivity.getUserData();
        String token = "";
        String userid = "";
        if(!TextUtils.isEmpty(userData)){
            JSONObject userInfo = JSON.parseObject(userData);
            token = userInfo.getString("token");
            userid = userInfo.getString("id");
        }
        String tv_city1_data = tv_city1.getText().toString();
        // Assumes the "-" joined text from the picker or from edit mode, taking indexes 0, 1 and 2
        // as province, city and district.
        String[] split = tv_city1_data.split("-");
        // The free-text values are passed through Uri.encode. The default flag is sent as 1 or 0,
        // and the address id is appended only when editing.
        String url = "?id=" + userid+
                "&token="+token +
                "&economize="+Uri.encode(split[0]) +
                "&market="+Uri.encode(split[1]) +
                "&county="+Uri.encode(split[2]) +
                "&calculatedAddress="+Uri.encode(et_xiangxidizhi.getText().toString()) +
                "&phone="+Uri.encode(et_Mobile.getText().toString()) +
                "&contacts="+Uri.encode(et_shouhuoren.getText().toString()) +
                "&ondefault="+(radio_selected.isChecked() ?  1 : 0) +
                (address_id == null ? "" : "&Address_id=" + address_id);
        String api = address_id == null ? "AddUserAddress" : "EditUserAddress";
        // 查询参数含 token，不写入日志
        Log.e("TAG","请求创建订单:"+(radio_selected.isChecked() ?1:0)+"参数："+ "http://www.shop.example:20002/api/user/" + api);
        OkHttpUtils.get()
                .url("http://www.shop.example:20002/api/user/" + api + url)
                .id(100)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Parses province_data.xml from the app assets with a SAX handler and passes the resulting
     * province models to getAdrMsg, which builds the list fields.
     */
    private void getAddressData() throws ParserConfigurationException, SAXException, IOException {
        //解析省市区数据
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XmlParserHandler handler = new XmlParserHandler();
        parser.parse(getAssets().open("province_data.xml"), handler);
        getAdrMsg(handler.getPrivinceModels());
    }

    /**
     * The list arguments shadow the fields with the same names, but the selection listener still
     * reads the zip_codes field directly.
     */
    private void showAdrPickerView(List<String> province, List<List<String>> city, List<List<List<String>>> county) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = province.get(options1)
                        + "-" + city.get(options1).get(options2)
                        + "-" + county.get(options1).get(options2).get(options3);
                tv_city1.setText(tx);
                // The zip code is looked up at the same three indexes as the district name,
                // because zip_codes mirrors county.
                zip_code = zip_codes.get(options1).get(options2).get(options3);
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("城市选择")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(18)
                .setLabels("", "", "")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)
                .setOutSideCancelable(false)
                .isDialog(false)
                .build();

        pvOptions.setPicker(province, city, county);
        pvOptions.show();
    }

    /**
     * Replaces all four list fields with new lists on every call. For a province with two cities,
     * the first having three districts, city.get(i) has size 2, and county.get(i).get(0) and
     * zip_codes.get(i).get(0) each have size 3.
     */
    private void getAdrMsg(List<PrivinceModel> privinceModels) {
        province = new ArrayList<>();
        city = new ArrayList<>();
        county = new ArrayList<>();
        zip_codes = new ArrayList<>();

        //解析资料
        for (int i = 0; i < privinceModels.size(); i++) {
            province.add(privinceModels.get(i).getName());

            List<String> cityOneList = new ArrayList<>();
            List<List<String>> cityTwoList = new ArrayList<>();
            List<List<String>> zipTwoList = new ArrayList<>();
            for (int j = 0; j < privinceModels.get(i).getCityModels().size(); j++) {
                //遍历省对应的市的数据
                cityOneList.add(privinceModels.get(i).getCityModels().get(j).getName());
                List<String> cityThreeList = new ArrayList<>();
                List<String> zipThreeList = new ArrayList<>();
                for (int k = 0; k < privinceModels.get(i).getCityModels().get(j).getDistrictModels().size(); k++) {
                    // 遍历省对应的市对应的县区数据
                    cityThreeList.add(privinceModels.get(i).getCityModels().get(j).getDistrictModels().get(k).getName());
                    zipThreeList.add(privinceModels.get(i).getCityModels().get(j).getDistrictModels().get(k).getZipcode());
                }
                // District names and zip codes are added at the same time, so both lists keep the
                // same length and order for every city.
                cityTwoList.add(cityThreeList); // 县区列表资料
                zipTwoList.add(zipThreeList);  //  邮政编码列表资料
            }
            city.add(cityOneList);
            county.add(cityTwoList);
            zip_codes.add(zipTwoList);
        }
    }

    /**
     * Handles the reply to the save request sent with id 100. onBefore and onAfter are empty
     * overrides.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("TAG","联网失败"+e.getMessage());
            // A network failure only shows a toast; the form stays open so the user can retry.
            Toast.makeText(UserAddressUpdate.this, "联网失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onResponse(String response, int id) {
            Log.e("TAG","请求成功:"+response);
            // An empty response body is ignored. Otherwise the body is parsed as JSON, and its
            // code and msg fields are read as strings.
            if (!TextUtils.isEmpty(response)) {
                JSONObject re = JSON.parseObject(response);
                String code = re.getString("code");
                String msg = re.getString("msg");
                // Code "207" clears the stored user data and opens the login screen. It uses the
                // loginActivity field, which saveData always sets before any request is sent.
                if(code.equals("207")){
                    Toast.makeText(UserAddressUpdate.this, msg, Toast.LENGTH_SHORT).show();
                    loginActivity.setUserData("");
                    Intent changeUser = new Intent(UserAddressUpdate.this, LoginActivity.class);
                    startActivity(changeUser);
                }else if(code.equals("200")){
                    Toast.makeText(UserAddressUpdate.this, "新增成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(UserAddressUpdate.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
