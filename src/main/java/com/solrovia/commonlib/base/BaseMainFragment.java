/*
 * Abstract subtype of BaseFragment with no members, behaving exactly like it.
 */
package com.solrovia.commonlib.base;

public abstract class BaseMainFragment extends BaseFragment {

}
