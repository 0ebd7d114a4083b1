package com.pridanor.ua.common.intf.ui.afinal;

/**
 * Fragment activity whose ViewInject fields are bound each time its content view is set.
 */
public abstract class FinalFragmentActivity extends FinalActivity {
}
