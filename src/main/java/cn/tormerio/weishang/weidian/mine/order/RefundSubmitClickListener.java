/*
 * Checks the two return-shipping fields before the refund info is submitted. A blank courier name
 * or tracking number shows a toast and stops. When both are filled, the fragment's
 * submitRefundInfo is called.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.view.View;
import android.widget.Toast;

/**
 * Click listener for refund submit button with validation.
 */
final class RefundSubmitClickListener implements View.OnClickListener {

    final Mine_SureRefundFragment fragment;

    RefundSubmitClickListener(Mine_SureRefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so whitespace counts as blank. The courier name is checked
        // before the tracking number.
        if (fragment.companyNameEdit.getText().toString().trim().equals("")) {
            Toast.makeText(fragment.context, "请输入快递公司名称", Toast.LENGTH_SHORT).show();
        } else if (fragment.expressNoEdit.getText().toString().trim().equals("")) {
            Toast.makeText(fragment.context, "请输入快递单号", Toast.LENGTH_SHORT).show();
        } else {
            Mine_SureRefundFragment.submitRefundInfo(fragment);
        }
    }
}
