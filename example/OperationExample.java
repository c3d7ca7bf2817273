/*
 * Runs two command-line checks against the plug-ins. save turns each comma-separated record into a
 * bill, hands every bill to each validator that PriceManageSaveOp adds, and prints one line per
 * bill. delete fills the in-memory declaration model, runs XfsDeclareDeleteOpPlugin's transaction
 * event over the given ids and prints the declareid of each row left.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.opplugin.multideclarelist.DeclareListDeleteOp;
import kd.taxc.tcct.opplugin.pricemanage.PriceManageSaveOp;
import kd.taxc.tcct.opplugin.pricemanage.XfsDeclareDeleteOpPlugin;

/**
 * Does the platform's part for the two operation plug-ins:
 *   save RECORD...       RECORD: org name,start date,end date,tax item number,price type[,entry number...]
 *   delete STORED DELETED  comma-separated declaration ids
 */
public class OperationExample {
    /**
     * Any other argument shape exits with status 2; delete needs exactly two lists, and either may
     * be an empty string.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "save".equals(args[0])) {
            save(args);
        } else if (args.length == 3 && "delete".equals(args[0])) {
            delete(args[1], args[2]);
        } else {
            System.err.println("usage: save RECORD... | delete STORED DELETED");
            System.exit(2);
        }
    }

    /**
     * records is the whole argument array, so index 0 holds save and bill i-1 comes from
     * records[i]; with no records nothing is printed.
     */
    private static void save(String[] records) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, DynamicObject> orgs = new HashMap<>();
        ExtendedDataEntity[] bills = new ExtendedDataEntity[records.length - 1];
        for (int i = 1; i < records.length; i++) {
            // The -1 limit keeps trailing empty fields, so "a,,,," yields five fields, all but the
            // first empty.
            String[] fields = records[i].split(",", -1);
            if (fields.length < 5) {
                throw new IllegalArgumentException("RECORD needs 5 fields at least: " + records[i]);
            }
            DynamicObject bill = new DynamicObject();
            if (!fields[0].isEmpty()) {
                // Equal org names share one record. A new name's id is size+1, read before it is
                // added, so the first name gets 1 and the second gets 2.
                bill.set("org", orgs.computeIfAbsent(fields[0], name -> record("name", name, orgs.size() + 1L)));
            }
            // An empty date field becomes null; a nonempty one that doesn't parse as yyyy-MM-dd
            // throws ParseException out of main.
            bill.set("startdate", fields[1].isEmpty() ? null : format.parse(fields[1]));
            bill.set("enddate", fields[2].isEmpty() ? null : format.parse(fields[2]));
            bill.set("taxitemtype", fields[3].isEmpty() ? null : record("number", fields[3], null));
            bill.set("pricetype", fields[4].isEmpty() ? null : fields[4]);
            DynamicObjectCollection entries = new DynamicObjectCollection();
            // Each field from the sixth on becomes one entry holding it as tnumber, with no id.
            for (int f = 5; f < fields.length; f++) {
                entries.add(record("tnumber", fields[f], null));
            }
            bill.set("entryentity", entries);
            bills[i - 1] = new ExtendedDataEntity(bill);
        }
        AddValidatorsEventArgs e = new AddValidatorsEventArgs();
        new PriceManageSaveOp().onAddValidators(e);
        List<AbstractValidator> validators = e.getValidators();
        // Every validator gets all bills before any messages are read.
        for (AbstractValidator validator : validators) {
            validator.setDataEntities(bills);
            validator.validate();
        }
        // Each bill's messages are gathered across validators in validator order; a bill with none
        // prints passed.
        for (ExtendedDataEntity bill : bills) {
            List<String> messages = new ArrayList<>();
            for (AbstractValidator validator : validators) {
                messages.addAll(validator.getErrorMessages(bill));
            }
            System.out.println(messages.isEmpty() ? "passed" : String.join("; ", messages));
        }
    }

    /**
     * Stored rows stay in the static store for the process, so the printed list covers only this
     * run's rows; a non-numeric id throws NumberFormatException.
     */
    private static void delete(String stored, String deleted) {
        String model = MultiTableEnum.TSCOO1.getModel();
        for (String id : ids(stored)) {
            QueryServiceHelper.save(model, record(DeclareListDeleteOp.DECLAREID, Long.valueOf(id), null));
        }
        List<DynamicObject> declarations = new ArrayList<>();
        for (String id : ids(deleted)) {
            declarations.add(record("id", Long.valueOf(id), null));
        }
        new XfsDeclareDeleteOpPlugin().beginOperationTransaction(
                new BeginOperationTransactionArgs(declarations.toArray(new DynamicObject[0])));
        List<String> remaining = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(model, DeclareListDeleteOp.DECLAREID, new QFilter[0])) {
            remaining.add(row.getString(DeclareListDeleteOp.DECLAREID));
        }
        System.out.println(String.join(",", remaining));
    }

    /**
     * An empty list must give no ids, because splitting "" yields one empty string that
     * Long.valueOf would reject.
     */
    private static String[] ids(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /**
     * id is set before name, so record("id", 5L, null) ends with id 5.
     */
    private static DynamicObject record(String name, Object value, Long id) {
        DynamicObject record = new DynamicObject();
        record.set("id", id);
        record.set(name, value);
        return record;
    }
}
