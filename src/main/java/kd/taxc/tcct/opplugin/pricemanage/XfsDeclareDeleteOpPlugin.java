/*
 * Delete operation that reuses DeclareListDeleteOp's flow for the model from
 * MultiTableEnum.TSCOO1, adding no extra work in businessDelete.
 */
package kd.taxc.tcct.opplugin.pricemanage;

import java.util.List;

import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.opplugin.multideclarelist.DeclareListDeleteOp;

/**
 * 消费税申报表删除操作
 *
 */
public class XfsDeclareDeleteOpPlugin extends DeclareListDeleteOp {

    @Override
    public String getModelNumber() {
        return MultiTableEnum.TSCOO1.getModel();
    }

    @Override
    protected void businessDelete(List<Object> list) {

    }
}
