/*
 * Seeds the declaration model with rows, runs the delete plug-in's transaction event and checks
 * which rows remain.
 */
package kd.taxc.tcct.opplugin.pricemanage;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;

public class XfsDeclareDeleteOpPluginTest {

    private static DynamicObject record(String name, long value) {
        DynamicObject record = new DynamicObject();
        record.set(name, value);
        return record;
    }

    @Test
    public void deletesOnlyTheRowsOfDeletedDeclarations() {
        String model = MultiTableEnum.TSCOO1.getModel();
        QueryServiceHelper.save(model, record("declareid", 1L));
        QueryServiceHelper.save(model, record("declareid", 1L));
        QueryServiceHelper.save(model, record("declareid", 2L));
        new XfsDeclareDeleteOpPlugin().beginOperationTransaction(
                new BeginOperationTransactionArgs(new DynamicObject[]{record("id", 1L), record("id", 3L)}));
        List<Object> remaining = new ArrayList<>();
        // With no filters the query returns every stored row.
        for (DynamicObject row : QueryServiceHelper.query(model, "declareid", new QFilter[0])) {
            remaining.add(row.get("declareid"));
        }
        assertEquals(Arrays.asList(2L), remaining);
    }
}
