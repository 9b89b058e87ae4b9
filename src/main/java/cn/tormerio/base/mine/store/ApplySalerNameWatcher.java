package cn.tormerio.base.mine.store;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Limits the branch name to 32 characters while typing.
 */
final class ApplySalerNameWatcher implements TextWatcher {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerNameWatcher(MineStore_ApplySalerFragment mineStore_ApplySalerFragment) {
        this.fragment = mineStore_ApplySalerFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Editable text = this.fragment.branchNameEdit.getText();
        // Resetting the text fires this watcher again, but at 32 characters the check fails, so it
        // does not loop.
        if (text.length() > 32) {
            int selectionEnd = Selection.getSelectionEnd(text);
            Toast.makeText(this.fragment.context, "店铺名称长度不能超过32个字符\t", 0).show();
            String obj = text.toString();
            this.fragment.branchNameEdit.setText(obj.substring(0, 32));
            Editable text2 = this.fragment.branchNameEdit.getText();
            // The cursor is clamped to the new length, e.g. position 35 becomes 32.
            Selection.setSelection(text2, selectionEnd > text2.length() ? text2.length() : selectionEnd);
        }
    }
}
