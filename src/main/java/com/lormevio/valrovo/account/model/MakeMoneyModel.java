/*
 * Has no methods and exists only to fill MakeMoneyPresenter's model type parameter.
 */
package com.lormevio.valrovo.account.model;

import com.lormevio.common.base.BaseModel;

public class MakeMoneyModel implements BaseModel {
}
