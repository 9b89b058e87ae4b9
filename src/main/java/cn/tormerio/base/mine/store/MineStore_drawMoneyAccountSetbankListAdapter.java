/*
 * Binds saved bank card entries to mine_store_drawmoney_bank_item rows. Each row shows the bank
 * logo, the account holder's name and a masked card number, and reuses its views through
 * DrawMoneyBankViewHolder.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.ImageLoadUtil;
import cn.tormerio.base.vo.nh.BankConfirBean;

import java.util.List;

@SuppressLint("ValidFragment")
public class MineStore_drawMoneyAccountSetbankListAdapter extends AppsListAdapter<BankConfirBean> {

	public MineStore_drawMoneyAccountSetbankListAdapter(
			List<BankConfirBean> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DrawMoneyBankViewHolder holder = null;
		if (v == null) {
			// Inflated with a null parent, so the item root's layout_ attributes are not applied.
			v = LayoutInflater.from(context).inflate(
					R.layout.mine_store_drawmoney_bank_item, null);
			holder = new DrawMoneyBankViewHolder(this);
			holder.iconView = (ImageView) v
					.findViewById(R.id.bank_icon);
			holder.nameView = (TextView) v
					.findViewById(R.id.bank_user_name);
			holder.valueView = (TextView) v
					.findViewById(R.id.bank_card_no);
			v.setTag(holder);
		} else {
			holder = (DrawMoneyBankViewHolder) v.getTag();
		}

		// The logo loads only when the bank and its logo url are both present. A recycled row's
		// icon is cleared first.
		holder.iconView.setImageDrawable(null);
		if (list.get(position).getBank() != null) {
			if (!TextUtils.isEmpty(list.get(position).getBank().getLogo())) {
				ImageLoadUtil.imageload(context,
						holder.iconView, list.get(position).getBank().getLogo());
			}
		}
		holder.nameView.setText(list.get(position).getUserName());
		// Stays empty when the card number is missing, which leaves the row's number blank.
		String CartNO = "";
		// Mask the card number, keeping only its first and last four digits
		if (!TextUtils.isEmpty(list.get(position).getCartNO())) {
			CartNO = list.get(position).getCartNO();
			// Five stars replace the middle whatever the length: 6222021234567890 shows as
			// 6222*****7890. At least four characters are needed, and 4 to 7 digits repeat some,
			// e.g. 12345 gives 1234*****2345.
			CartNO = CartNO.substring(0, 4) + "*****"
					+ CartNO.substring(CartNO.length() - 4, CartNO.length());
		}

		holder.valueView.setText(CartNO);

		return v;
	}

}
