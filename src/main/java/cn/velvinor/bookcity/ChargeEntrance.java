package cn.velvinor.bookcity;

/**
 * Where a recharge was started from; its name goes to the recharge page as the report "ref".
 */
public enum ChargeEntrance {
	e_bookcity
}
