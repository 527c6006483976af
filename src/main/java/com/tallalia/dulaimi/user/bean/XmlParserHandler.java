/*
 * SAX callbacks that turn nested province, city and district elements into a tree of
 * PrivinceModel, CityModel and DistrictModel objects. Each district joins the open city when its
 * start tag is read, and each city joins the open province when its end tag closes. Each province
 * joins the result list at its own end tag. provinceModel and cityModel track the currently open
 * elements, so districts must sit inside a city and cities inside a province. Read
 * getPrivinceModels after parsing ends.
 */
package com.tallalia.dulaimi.user.bean;

import com.tallalia.dulaimi.user.bean.city.CityModel;
import com.tallalia.dulaimi.user.bean.city.DistrictModel;
import com.tallalia.dulaimi.user.bean.city.PrivinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：
 * &lt;province name&gt; 下有 &lt;city name&gt;，city 下有 &lt;district name zipcode/&gt;
 */
public class XmlParserHandler extends DefaultHandler {

    /**
     * Replaced at startDocument, so a reused handler starts fresh and a list taken from an earlier
     * parse is not changed by the next one.
     */
    private List<PrivinceModel> provinceList = new ArrayList<>();

    /**
     * Open province and city, each set at its start tag and cleared to null at its end tag.
     */
    private PrivinceModel provinceModel;
    private CityModel cityModel;

    public List<PrivinceModel> getPrivinceModels() {
        return provinceList;
    }

    @Override
    public void startDocument() throws SAXException {
        provinceList = new ArrayList<>();
        provinceModel = null;
        cityModel = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Attribute values come from Attributes.getValue, which gives null for an attribute that
        // is absent.
        String tag = elementName(localName, qName);
        if (tag.equals("province")) {
            provinceModel = new PrivinceModel();
            provinceModel.setName(attributes.getValue("name"));
            provinceModel.setCityModels(new ArrayList<CityModel>());
        } else if (tag.equals("city")) {
            cityModel = new CityModel();
            cityModel.setName(attributes.getValue("name"));
            cityModel.setDistrictModels(new ArrayList<DistrictModel>());
        } else if (tag.equals("district")) {
            DistrictModel districtModel = new DistrictModel();
            districtModel.setName(attributes.getValue("name"));
            districtModel.setZipcode(attributes.getValue("zipcode"));
            // A district with no open city is dropped instead of failing the parse.
            if (cityModel != null) {
                cityModel.getDistrictModels().add(districtModel);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = elementName(localName, qName);
        if (tag.equals("city")) {
            // A city outside any province is discarded when it closes, and cityModel is reset
            // either way.
            if (provinceModel != null && cityModel != null) {
                provinceModel.getCityModels().add(cityModel);
            }
            cityModel = null;
        } else if (tag.equals("province")) {
            // Null only if a province end tag arrives without a matching start tag.
            if (provinceModel != null) {
                provinceList.add(provinceModel);
            }
            provinceModel = null;
        }
    }

    private static String elementName(String localName, String qName) {
        // 未开启命名空间时 localName 为空，名字在 qName 里
        return (localName == null || localName.length() == 0) ? qName : localName;
    }
}
