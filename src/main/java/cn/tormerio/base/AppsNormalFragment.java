package cn.tormerio.base;

/**
 * A page pushed onto the navigation of a tab.
 */
public class AppsNormalFragment extends AppsRootFragment {
}
