package cn.tormerio.weishang.weidian.mine.order;

/**
 * Told when a row of the return list is tapped: the row and the check marks it leads to.
 */
public interface AppsOrChooseListener {
	void choose(int position, Boolean[] isCheckedArray);
}
