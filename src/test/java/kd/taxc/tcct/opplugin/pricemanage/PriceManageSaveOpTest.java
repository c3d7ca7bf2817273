/*
 * Builds a bill with an optional org and a start date, runs the first validator that
 * PriceManageSaveOp adds, and checks the messages it leaves for that bill.
 */
package kd.taxc.tcct.opplugin.pricemanage;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

public class PriceManageSaveOpTest {

    /**
     * The org always gets id 100; a null name leaves the org field unset.
     */
    private static DynamicObject bill(String orgName, Date startdate) {
        DynamicObject bill = new DynamicObject();
        if (orgName != null) {
            DynamicObject org = new DynamicObject();
            org.set("id", 100L);
            org.set("name", orgName);
            bill.set("org", org);
        }
        bill.set("startdate", startdate);
        return bill;
    }

    /**
     * Only the validator at index 0 is run, so messages from any later validator are not checked.
     */
    private static List<String> save(DynamicObject bill) {
        AddValidatorsEventArgs e = new AddValidatorsEventArgs();
        new PriceManageSaveOp().onAddValidators(e);
        ExtendedDataEntity dataEntity = new ExtendedDataEntity(bill);
        AbstractValidator validator = e.getValidators().get(0);
        validator.setDataEntities(new ExtendedDataEntity[]{dataEntity});
        validator.validate();
        return validator.getErrorMessages(dataEntity);
    }

    @Test
    public void unlicensedOrgIsRejectedByName() {
        // The licence stub's check always returns true, so a bill with an org and a start date is
        // refused with the org name in the message.
        assertEquals(Arrays.asList("东方卷烟厂组织未激活税务云许可"), save(bill("东方卷烟厂", new Date())));
    }

    @Test
    public void billWithoutOrgOrStartDatePasses() {
        // A bill missing either its org or its start date gets no message.
        assertEquals(Collections.emptyList(), save(bill(null, new Date())));
        assertEquals(Collections.emptyList(), save(bill("东方卷烟厂", null)));
    }
}
