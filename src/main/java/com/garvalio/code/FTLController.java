/*
 * Spring controller under /component that renders FreeMarker views. handleRequest prints the path
 * id, the "test" query parameter and the request attribute "Config", then returns hello.ftl with a
 * title, a text and the current time. suEasyuiGrid loads a CodeFunction through the dao field and
 * parses its JSON content. From it, the method builds list columns, list options, form properties
 * and form options, and hands them to suEasyuiGrid.ftl. The list steps run in a fixed order:
 * columns are grouped and sorted, then the checkbox column goes in front, then the lock index is
 * applied to that final list.
 */
package com.garvalio.code;

import com.alibaba.fastjson.JSONObject;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.FormOptions;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListOptions;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.generate.utils.db.DBContext;
import com.garvalio.framework.configure.ConfigHelper;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.DAO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * @ClassName: FTLController
 * @Description: FTL模板渲染测试控制器
 */
@RestController("myFtlController")
@RequestMapping("/component")
public class FTLController {

    /**
     * Looked up when the controller is constructed, so the MV container must already hold a DAO
     * bean at that point.
     */
    DAO<?> dao = AppContainer.getBeanFromMVContainer(DAO.class);

    public static final Logger log = LoggerFactory.getLogger(FTLController.class);

    /**
     * 请求地址：....../testftl
     *
     * @param id
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/testftl/{id}", method = RequestMethod.GET)
    public ModelAndView handleRequest(@PathVariable String id, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Diagnostic values go to standard output, not to the class logger.
        System.out.println(id);

        String param = request.getParameter("test");

        System.out.println(param);

        // Prints "null" when nothing earlier in the request set this attribute.
        Object obj = request.getAttribute("Config");

        System.out.println(obj);

        // 视图模板为code/templates/hello.ftl
        ModelAndView mv = new ModelAndView("code/templates/hello.ftl");
        // 将名字为title的参数传递给模板，在模板中使用变量名${title}即可取到title的值
        mv.addObject("title", "Spring MVC And Freemarker");
        mv.addObject("content", " Hello world ， test my first spring mvc ! ");
        mv.addObject("time", new Date());

        // The configurer is fetched only to print its configuration; it has no effect on the
        // returned view.
        FreeMarkerConfigurer config = AppContainer.getBean(FreeMarkerConfigurer.class);

        System.out.println(config.getConfiguration());

        return mv;
    }

    /**
     * list页面
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/suEasyuiGrid/{functionId}", method = RequestMethod.GET)
    public ModelAndView suEasyuiGrid(@PathVariable String functionId,HttpServletRequest request) throws Exception {

        // The path value is bound as a query parameter; no matching CodeFunction gives 404.
        CodeFunction codeFunction = (CodeFunction) dao.findOne(
                "from CodeFunction where funId=?",
                new Object[] {functionId});
        if (codeFunction == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }

        String funConfig = codeFunction.getContent();
        
        // The JSON must carry listProperties, listOptions, formProperties and formOptions objects,
        // because getJSONObject gives null for a missing key. A missing listProperties or
        // formProperties makes the keySet call throw, and BeanUtils rejects a null source with
        // IllegalArgumentException.
        JSONObject funJson=JSONObject.parseObject(funConfig);

        JSONObject listProperties = funJson.getJSONObject("listProperties");
        // Key order is not relied on; columns are put in order later by serialNumber.
        Set<String> listPropertiesKeySet = listProperties.keySet();

        // 主要list查询列
        final List<ListProperty> listPropertiesList = new ArrayList<ListProperty>();

        // 合表头查询列
        final List<ListProperty> secondListPropertiesList = new ArrayList<ListProperty>();

        // 锁定列
        final List<ListProperty> lockPropertiesList = new ArrayList<ListProperty>();

        for (String propertyKey : listPropertiesKeySet) {
            ListProperty listProperty = new ListProperty();
            JSONObject propertyMeta = listProperties.getJSONObject(propertyKey);

            listProperty.setId(propertyMeta.getString("id"));
            listProperty.setFunId(propertyMeta.getString("funId"));
            String columnName = propertyMeta.getString("name");
            // The template receives the bean property name derived from the column name, not the
            // raw column.
            String propertyName = DBContext.getPropertyName(columnName);
            listProperty.setName(propertyName);
            listProperty.setDesc(propertyMeta.getString("desc"));
            listProperty.setType(propertyMeta.getString("type"));
            // getIntValue yields 0 for a missing key, so absent length, precision and serialNumber
            // read as 0.
            listProperty.setLength(propertyMeta.getIntValue("length"));
            listProperty.setPrecision(propertyMeta.getIntValue("precision"));
            listProperty.setNotNull(propertyMeta.getString("notNull"));
            listProperty.setAlias(propertyMeta.getString("alias"));
            listProperty.setRefProperty(propertyMeta.getString("refProperty"));
            listProperty.setAnnotation(propertyMeta.getString("annotation"));
            listProperty.setTableHeadMerge(propertyMeta.getString("tableHeadMerge"));
            listProperty.setIsQuery(propertyMeta.getString("isQuery"));
            listProperty.setQueryType(propertyMeta.getString("queryType"));
            listProperty.setQueryControl(propertyMeta.getString("queryControl"));
            listProperty.setDataSource(propertyMeta.getString("dataSource"));
            listProperty.setIsList(propertyMeta.getString("isList"));
            listProperty.setSerialNumber(propertyMeta.getIntValue("serialNumber"));
            // A missing or zero width falls back to 50: absent gives 50, while 120 stays 120.
            listProperty.setColumnWidth((propertyMeta.getIntValue("columnWidth") == 0) ? 50 : propertyMeta.getIntValue("columnWidth"));
            listProperty.setStyle(propertyMeta.getString("style"));
            listProperty.setLink(propertyMeta.getString("link"));

            // Columns sharing a tableHeadMerge value form one group. The main list gets a single
            // header entry per group, and every member goes to the second header row. The header's
            // colspan counts the members listed as "on", and its serialNumber takes the group's
            // lowest value. Example: A (serial 3) then B (serial 2), both "Addr" and "on". A
            // creates a header with colspan 1 and serial 3; B raises it to colspan 2 and lowers it
            // to serial 2.
            if (StringUtils.isNotBlank(listProperty.getTableHeadMerge())) {
                //合表头查询列
                ListProperty result = (ListProperty) CollectionUtils.find(listPropertiesList, new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        // The predicate reads listProperty, which is effectively final per loop pass,
                        // so each predicate compares against the current column.
                        return listProperty.getTableHeadMerge().equals(((ListProperty) object).getTableHeadMerge());
                    }
                });

                if (result == null) {
                    ListProperty lp = new ListProperty();
                    try {
                        // The header is a copy, so changing its serialNumber and colspan leaves
                        // the member in the second row untouched. A failed copy only prints a
                        // stack trace and keeps a partly filled header.
                        BeanUtils.copyProperties(lp,listProperty);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    if("on".equals(lp.getIsList())){
                        lp.setColspan(1);
                    }
                    listPropertiesList.add(lp);
                } else {
                    // Keeps the smallest serial number in the group, so the header sorts where its
                    // earliest member sits.
                    if (result.getSerialNumber() > listProperty.getSerialNumber()) {
                        result.setSerialNumber(listProperty.getSerialNumber());
                    }
                    if("on".equals(listProperty.getIsList())){
                        result.setColspan(result.getColspan() + 1);
                    }
                }

                // Every merged member is kept for the second header row, including the one copied
                // into the header.
                secondListPropertiesList.add(listProperty);
            } else {
                listPropertiesList.add(listProperty);
            }

        }

        // Ascending by serialNumber: serials 5, 1, 3 sort to 1, 3, 5.
        Collections.sort(listPropertiesList, new Comparator<ListProperty>() {

            @Override
            public int compare(ListProperty arg0, ListProperty arg1) {
                return arg0.getSerialNumber() - arg1.getSerialNumber();
            }
        });

        // When any merged column exists, the header has two rows, so each main-list entry spans
        // both.
        if (!CollectionUtils.isEmpty(secondListPropertiesList)) {
            for (ListProperty lp : listPropertiesList) {
                lp.setRowspan(2);
            }
            // Second-row members are ordered by their own serial numbers, independent of their
            // group headers.
            Collections.sort(secondListPropertiesList, new Comparator<ListProperty>() {
                @Override
                public int compare(ListProperty arg0, ListProperty arg1) {
                    return arg0.getSerialNumber() - arg1.getSerialNumber();
                }
            });
        }

        JSONObject listOptionsJson = funJson.getJSONObject("listOptions");
        ListOptions listOptions = new ListOptions();
        try {
            // JSONObject is a Map, so BeanUtils copies each key to the ListOptions property of the
            // same name.
            BeanUtils.copyProperties(listOptions,listOptionsJson);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Any value other than "no", including a missing one, adds the checkbox column. It is
        // inserted after sorting, so it always stays first.
        if (!"no".equals(listOptions.getSelectrow())) {
            ListProperty checkbox = new ListProperty();
            checkbox.setName("checkboxField");
            checkbox.setDesc("");
            checkbox.setTableHeadMerge("");
            checkbox.setIsList("on");
            checkbox.setCheckbox("true");

            if (!CollectionUtils.isEmpty(secondListPropertiesList)) {
                checkbox.setRowspan(2);
            }

            listPropertiesList.add(0, checkbox);
        }

        // The index counts the checkbox: with a checkbox present, 0 locks the checkbox and 1 locks
        // the first sorted column. An index past the end throws IndexOutOfBoundsException. A
        // merged group header is only logged and stays in place.
        Integer lockColumnIndex = listOptions.getLock();
        if (lockColumnIndex != null && lockColumnIndex >= 0) {
            ListProperty lp = listPropertiesList.get(lockColumnIndex);
            if (StringUtils.isNotBlank(lp.getTableHeadMerge())) {
                log.error("暂不支持合并列作为锁定列！");
            } else {
                lp.setRowspan(1);
                lockPropertiesList.add(lp);
                // intValue makes this the remove-by-index overload; remove(Integer) would look for
                // an equal element and find none.
                listPropertiesList.remove(lockColumnIndex.intValue());
            }
        }

        // Form fields use the same name conversion as list columns, but no sorting, so their order
        // follows the key set.
        JSONObject formProperties = funJson.getJSONObject("formProperties");
        Set<String> formPropertiesKeySet = formProperties.keySet();
        List<FormProperty> formPropertiesList = new ArrayList<FormProperty>();

        for (String propertyKey : formPropertiesKeySet) {
            FormProperty formProperty = new FormProperty();
            JSONObject propertyMeta = formProperties.getJSONObject(propertyKey);

            formProperty.setId(propertyMeta.getString("id"));
            formProperty.setFunId(propertyMeta.getString("funId"));
            String columnName = propertyMeta.getString("name");
            String propertyName = DBContext.getPropertyName(columnName);
            formProperty.setName(propertyName);
            formProperty.setDesc(propertyMeta.getString("desc"));
            formProperty.setType(propertyMeta.getString("type"));
            formProperty.setLength(propertyMeta.getIntValue("length"));
            formProperty.setPrecision(propertyMeta.getIntValue("precision"));
            formProperty.setNotNull(propertyMeta.getString("notNull"));
            formProperty.setAlias(propertyMeta.getString("alias"));
            formProperty.setRefProperty(propertyMeta.getString("refProperty"));
            formProperty.setAnnotation(propertyMeta.getString("annotation"));
            formProperty.setControl(propertyMeta.getString("control"));
            formProperty.setRequired(propertyMeta.getString("required"));
            formProperty.setDefaultValue(propertyMeta.getString("defaultValue"));
            formProperty.setInsertable(propertyMeta.getString("insertable"));
            formProperty.setUpdatable(propertyMeta.getString("updatable"));
            formProperty.setTip(propertyMeta.getString("tip"));
            formProperty.setContact(propertyMeta.getString("contact"));
            formPropertiesList.add(formProperty);
        }

        JSONObject formOptionsJson = funJson.getJSONObject("formOptions");
        FormOptions formOptions = new FormOptions();
        try {
            BeanUtils.copyProperties(formOptions,formOptionsJson);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // 视图模板为/code/templates/page/suEasyuiGrid.ftl
        ModelAndView mv = new ModelAndView("/code/templates/page/suEasyuiGrid.ftl");
        mv.addObject("Config", ConfigHelper.getInstance());
        // Lowercases only the first letter of the scene: "UserInfo" becomes "userInfo". An empty
        // scene makes substring throw StringIndexOutOfBoundsException.
        mv.addObject("sceneName",codeFunction.getScene().substring(0,1).toLowerCase()+codeFunction.getScene().substring(1));
        mv.addObject("listProperties", listPropertiesList);
        mv.addObject("secondListProperties", secondListPropertiesList);
        mv.addObject("lockProperties", lockPropertiesList);
        mv.addObject("listOptions", listOptions);
        mv.addObject("formProperties", formPropertiesList);
        mv.addObject("formOptions", formOptions);

        return mv;
    }

}
