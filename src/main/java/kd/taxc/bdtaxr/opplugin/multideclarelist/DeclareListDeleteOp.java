package kd.taxc.bdtaxr.opplugin.multideclarelist;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 申报表删除操作
 */
public abstract class DeclareListDeleteOp extends AbstractOperationServicePlugIn {
    /**
     * The field of a model row that holds its declaration's id.
     */
    public static final String DECLAREID = "declareid";

    /**
     * The number of the model whose rows belong to the declarations.
     */
    public abstract String getModelNumber();

    /**
     * Called with the ids of the deleted declarations, after their rows are deleted.
     */
    protected abstract void businessDelete(List<Object> list);

    /**
     * Deletes the model rows of every declaration in the operation, then hands the same ids on.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // The ids keep the order of the data entities; with none, the in-filter lists nothing.
        List<Object> ids = new ArrayList<>(e.getDataEntities().length);
        for (DynamicObject dataEntity : e.getDataEntities()) {
            ids.add(dataEntity.get("id"));
        }
        //删除申报表模型数据
        DeleteServiceHelper.delete(getModelNumber(), new QFilter[]{new QFilter(DECLAREID, "in", ids)});
        // Runs after the row delete, so a subclass sees those rows already gone.
        businessDelete(ids);
    }
}
