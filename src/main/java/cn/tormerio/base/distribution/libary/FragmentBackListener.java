package cn.tormerio.base.distribution.libary;

import android.os.Bundle;

/**
 * Told when its page is shown again after the pages over it were popped.
 */
public interface FragmentBackListener {
	void Back(Bundle arguments);
}
