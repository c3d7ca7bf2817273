/*
 * Validates price-management records before they are saved. One validator, registered in
 * onAddValidators, checks each record in turn: the org must hold an activated license, the end
 * date must not precede the start date, and the tax item must differ from YAN_NUMBER. It then
 * queries stored BILL_ENTITY records of the same org whose validity range overlaps and rejects
 * conflicts. The static number lists, filled once, decide which tax items count as parent and sub
 * levels or as siblings. getPriceType, fenleijuanyan and checkRepeat only build message parts or
 * find duplicate entry rows for that validator.
 */
package kd.taxc.tcct.opplugin.pricemanage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;

/**
 * 价格管理保存操作
 */
public class PriceManageSaveOp extends AbstractOperationServicePlugIn {
    private static final String ENTRYENTITY = "entryentity";
    private static final String STARTDATE = "startdate";
    private static final String ENDDATE = "enddate";
    private static final String BILL_ENTITY = "tcct_price_management";
    private static final String YAN_NUMBER = "001.000.000";
    private static final String JUANYAN_NUMBER = "001.001.000";
    private static final String JIALEI_JUANYAN_SC_NUMBER = "001.001.001";
    private static final String YILEI_JUANYAN_SC_NUMBER = "001.001.002";
    private static final String JIALEI_JUANYAN_PF_NUMBER = "001.001.003";
    private static final String YILEI_JUANYAN_PF_NUMBER = "001.001.004";
    /**
     * Holds JUANYAN_NUMBER and its four sub-numbers; only tax items in this list reach the overlap
     * queries.
     */
    private static final List<String> juanyanList = new ArrayList<>(8);
    public static final String SEPARATOR = "、";
    public static final String TAXITEMTYPE_NUMBER = "taxitemtype.number";
    public static final String ENTRYENTITY_TNUMBER = "entryentity.tnumber";
    public static final String TNUMBER = "tnumber";
    public static final String PRICETYPE = "pricetype";
    /**
     * The four sub-numbers under JUANYAN_NUMBER. They are queried when the parent is saved, and
     * they trigger the sibling check when one of them is saved.
     */
    private static final List<String> leibieJY = new ArrayList<>(4);

    /**
     * tongyishuimu1 groups the two _SC_ numbers and tongyishuimu2 the two _PF_ numbers; a saved
     * sub-number is checked against stored records of its own group.
     */
    private static final List<String> tongyishuimu1 = new ArrayList<>(4);

    private static final List<String> tongyishuimu2 = new ArrayList<>(4);

    static {
        juanyanList.add(JUANYAN_NUMBER);
        juanyanList.add(JIALEI_JUANYAN_SC_NUMBER);
        juanyanList.add(YILEI_JUANYAN_SC_NUMBER);
        juanyanList.add(JIALEI_JUANYAN_PF_NUMBER);
        juanyanList.add(YILEI_JUANYAN_PF_NUMBER);
        leibieJY.add(JIALEI_JUANYAN_SC_NUMBER);
        leibieJY.add(YILEI_JUANYAN_SC_NUMBER);
        leibieJY.add(JIALEI_JUANYAN_PF_NUMBER);
        leibieJY.add(YILEI_JUANYAN_PF_NUMBER);
        tongyishuimu1.add(JIALEI_JUANYAN_SC_NUMBER);
        tongyishuimu1.add(YILEI_JUANYAN_SC_NUMBER);
        tongyishuimu2.add(JIALEI_JUANYAN_PF_NUMBER);
        tongyishuimu2.add(YILEI_JUANYAN_PF_NUMBER);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Anonymous validator: dataEntities holds the records of the current save, and
        // addErrorMessage marks the record that fails.
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject currentObj = dataEntity.getDataEntity();
                    Date startdate = currentObj.getDate(STARTDATE);
                    Date enddate = currentObj.getDate(ENDDATE);
                    // Records lacking an org or a start date are skipped entirely, since the
                    // license check and the date queries need both values.
                    if (currentObj.get("org") == null || startdate == null) {
                        continue;
                    }
                    long org = currentObj.getLong("org.id");
                    // A true result means the org lacks the license; the record then gets this
                    // error and no further checks.
                    boolean notAuthorize = LicenseCheckServiceHelper.check(org, null, "tcct");
                    if (notAuthorize) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("%s组织未激活税务云许可", "PriceManageSaveOp_10", "taxc-tcct-opplugin"), currentObj.get("org.name")));
                    } else if (enddate != null && startdate != null && enddate.before(startdate)) {
                        addErrorMessage(dataEntity, ResManager.loadKDString("有效期止时间不得早于有效期起", "PriceManageSaveOp_0", "taxc-tcct-opplugin"));
                    } else {
                        String taxItemNumber = currentObj.getString(TAXITEMTYPE_NUMBER);
                        if (StringUtils.isNotEmpty(taxItemNumber) && taxItemNumber.equals(YAN_NUMBER)) {
                            addErrorMessage(dataEntity, ResManager.loadKDString("税目类别不能等于烟", "PriceManageSaveOp_1", "taxc-tcct-opplugin"));
                        } else {
                            //有效期存在页面数据不能重复
                            ArrayList<QFilter> qFilters = new ArrayList<QFilter>(4);
                            // Kept in a variable because index 0 of qFilters is replaced by other
                            // tax-item filters below and later set back to this one.
                            QFilter taxitemQFilter = new QFilter(TAXITEMTYPE_NUMBER, "=", taxItemNumber);
                            qFilters.add(taxitemQFilter);
                            qFilters.add(new QFilter("org", "=", org));
                            // New records have no id yet and use 0; an existing record is excluded
                            // so that it does not conflict with its own stored copy.
                            long id = currentObj.get("id") == null ? 0 : currentObj.getLong("id");
                            if (id > 0) {
                                qFilters.add(new QFilter("id", "!=", id));
                            }
                            // An open-ended record (no end date) conflicts with any stored record
                            // whose range covers its start date, including stored open-ended ones,
                            // or that starts on or after its start date.
                            if (enddate == null) {
                                QFilter dateFilter = new QFilter(STARTDATE, "<=", startdate)
                                        .and(QFilter.isNull(ENDDATE).or(new QFilter(ENDDATE, ">=", startdate)));
                                qFilters.add(new QFilter(STARTDATE, ">=", startdate).or(dateFilter));
                            } else {
                                // For a bounded range, a stored record conflicts if it starts
                                // inside the new range or covers its start. Example with start day
                                // 10 and end day 20: a stored record from day 5 to 12, or from day
                                // 5 open-ended, matches dateFilter; one starting day 15 matches
                                // filter1; one starting day 21 or later matches neither.
                                QFilter dateFilter = new QFilter(STARTDATE, "<=", startdate).and(new QFilter(ENDDATE, ">=", startdate).or(QFilter.isNull(ENDDATE)));
                                QFilter filter1 = new QFilter(STARTDATE, ">=", startdate).and(STARTDATE, "<=", enddate);
                                qFilters.add(filter1.or(dateFilter));
                            }
                            // Only tax items in juanyanList get the overlap queries; any other
                            // item passes once the earlier checks pass.
                            if (juanyanList.contains(taxItemNumber)) {//卷烟
                                // Level check. Saving the parent number looks for overlapping
                                // stored sub-numbers, and saving a sub-number looks for an
                                // overlapping parent. No price-type or tnumber filter has been
                                // added yet, so this covers all price types and entry rows.
                                if (JUANYAN_NUMBER.equals(taxItemNumber)) {
                                    qFilters.set(0, new QFilter(TAXITEMTYPE_NUMBER, "in", leibieJY));
                                } else {
                                    qFilters.set(0, new QFilter(TAXITEMTYPE_NUMBER, "=", JUANYAN_NUMBER));
                                }
                                // Only the row count matters here, so just name, number and id are
                                // fetched.
                                DynamicObjectCollection query = QueryServiceHelper.query(BILL_ENTITY, "name,number,id", qFilters.toArray(new QFilter[qFilters.size()]));
                                if (query.size() > 0) {
                                    addErrorMessage(dataEntity, ResManager.loadKDString("卷烟与甲类卷烟/乙类卷烟不允许同时配置，请修改。", "PriceManageSaveOp_5", "taxc-tcct-opplugin"));
                                } else {
                                    String promptMsg = ResManager.loadKDString("有效期内已存在，请至少修改一项。", "PriceManageSaveOp_6", "taxc-tcct-opplugin");
                                    //按价格类型查询
                                    qFilters.add(new QFilter(PRICETYPE, "=", currentObj.getString(PRICETYPE)));
                                    //页面子表数据校验
                                    DynamicObjectCollection entryentity = currentObj.getDynamicObjectCollection(ENTRYENTITY);
                                    // Blank entry numbers are dropped; if none remain, the record
                                    // passes without the entry-level checks.
                                    List<String> tnumbers = entryentity.stream()
                                            .filter(entry -> StringUtils.isNotEmpty(entry.getString(TNUMBER)))
                                            .map(entry -> entry.getString(TNUMBER)).collect(Collectors.toList());
                                    if (tnumbers.size() > 0) {
                                        //同一层次页面不能重复、有效期已有的税目和子目不能重复
                                        qFilters.set(0, taxitemQFilter);
                                        String name = currentObj.getString("taxitemtype.name");
                                        String pricetype = getPriceType(currentObj.getString(PRICETYPE));
                                        // Duplicates inside the record itself are reported before
                                        // any query runs, and the message names the tnumber of the
                                        // first duplicated group found.
                                        List<DynamicObject> checkRepeat = checkRepeat(entryentity);
                                        if (checkRepeat != null) {
                                            promptMsg = name + SEPARATOR + pricetype + SEPARATOR + checkRepeat.get(0).getString(TNUMBER) + promptMsg;
                                            addErrorMessage(dataEntity, promptMsg);
                                        } else {
                                            // A stored record with the same tax item, org, price
                                            // type and overlapping dates conflicts if any of its
                                            // entries shares a tnumber with this record. The first
                                            // returned row's entryentity.tnumber is named in the
                                            // message.
                                            qFilters.add(new QFilter(ENTRYENTITY_TNUMBER, "in", tnumbers));
                                            DynamicObjectCollection res = QueryServiceHelper.query(BILL_ENTITY, "name,number,id,entryentity.tnumber", qFilters.toArray(new QFilter[qFilters.size()]));
                                            if (res.size() > 0) {
                                                DynamicObject dynamicObject = res.get(0);
                                                promptMsg = name + SEPARATOR + pricetype + SEPARATOR + dynamicObject.getString(ENTRYENTITY_TNUMBER) + promptMsg;
                                                addErrorMessage(dataEntity, promptMsg);
                                            } else {
                                                // Sibling check for sub-numbers. Index 0 is widened
                                                // to the sub-number's group, so a stored sibling
                                                // with the same price type, overlapping dates and a
                                                // shared tnumber also conflicts, and the message
                                                // names the group via fenleijuanyan. The group
                                                // includes the item itself, but matches on the item
                                                // were already ruled out by the previous query.
                                                if (leibieJY.contains(taxItemNumber)) {//分类卷烟
                                                    if (tongyishuimu1.contains(taxItemNumber)) {
                                                        qFilters.set(0, new QFilter(TAXITEMTYPE_NUMBER, "in", tongyishuimu1));
                                                    } else if (tongyishuimu2.contains(taxItemNumber)) {
                                                        qFilters.set(0, new QFilter(TAXITEMTYPE_NUMBER, "in", tongyishuimu2));
                                                    }
                                                    res = QueryServiceHelper.query(BILL_ENTITY, "name,number,id,entryentity.tnumber", qFilters.toArray(new QFilter[qFilters.size()]));
                                                    if (res.size() > 0) {
                                                        name = fenleijuanyan();
                                                        DynamicObject dynamicObject = res.get(0);
                                                        promptMsg = name + SEPARATOR + pricetype + SEPARATOR + dynamicObject.getString(ENTRYENTITY_TNUMBER) + promptMsg;
                                                        addErrorMessage(dataEntity, promptMsg);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the codes tbjg and zdjsjg to localized labels for error messages; any other code,
     * including null, is returned unchanged.
     */
    private String getPriceType(String priceType) {
        if ("tbjg".equals(priceType)) {
            return ResManager.loadKDString("调拨价格", "PriceManageSaveOp_7", "taxc-tcct-opplugin");
        } else if ("zdjsjg".equals(priceType)) {
            return ResManager.loadKDString("最低计税价格", "PriceManageSaveOp_8", "taxc-tcct-opplugin");
        }
        return priceType;
    }

    /**
     * Localized label used as the item name when a conflict comes from a sibling sub-number.
     */
    public static String fenleijuanyan() {
        return ResManager.loadKDString("甲类卷烟或乙类卷烟", "PriceManageSaveOp_9", "taxc-tcct-opplugin");
    }

    /**
     * Groups entry rows by tnumber and returns the rows of the first group with more than one
     * member, or null if every tnumber is unique. When several tnumbers are duplicated, which
     * group comes first depends on the iteration order of the map that groupingBy builds.
     */
    private List<DynamicObject> checkRepeat(DynamicObjectCollection entryentity) {
        Map<String, List<DynamicObject>> tnumberGroups = entryentity.stream()
                .collect(Collectors.groupingBy(entry -> entry.getString(TNUMBER)));
        for (Map.Entry<String, List<DynamicObject>> stringListEntry : tnumberGroups.entrySet()) {
            if (stringListEntry.getValue() != null && stringListEntry.getValue().size() > 1) {
                return stringListEntry.getValue();
            }
        }
        return null;
    }
}
