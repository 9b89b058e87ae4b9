/*
 * Lets the member withdraw commission to a bound bank card. onCreateView shows the balance from
 * the BroKerageBean argument and shows the password row only when CommonUtils.isSetDrawMoney is
 * true. onResume fetches the member's bank list. The account row opens a dialog with that list,
 * wired to helper listener classes that receive this fragment. The draw button checks amount,
 * account and password before posting a withdrawal to submitUrl. httpRequestDidFinish tells the
 * two responses apart by url: requestUrl carries the bank list, and any other url is treated as
 * the withdrawal result. Back sets needReload so the list is fetched again.
 */
package cn.tormerio.base.distribution_page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.distribution.libary.FragmentBackListener;
import cn.tormerio.base.mine.store.MineStore_DrawMoneyPasswordForgetSetFragment;
import cn.tormerio.base.mine.store.MineStore_drawMoneyAccountSetbankListAdapter;
import cn.tormerio.base.utilities.AppUtils;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.DensityUtil;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.nh.BankConfirBean;
import cn.tormerio.base.vo.nh.BroKerageBean;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道佣金-->提现Fragment
 */
@SuppressLint("ValidFragment")
public class DistriBution_BrokerageDrawMoneyFragment extends AppsNormalFragment implements View.OnClickListener, FragmentBackListener, HttpRequestListener, LoadingDialogCancelListener {
	// 服务器地址
	private String serverUrl;
	// 提现密码忘记按钮，提现按钮，银行卡选择
	private TextView forgetPasswordView;
	/**
	 * The draw button treats non-empty text in accountView as proof that an account has been
	 * chosen.
	 */
	TextView accountView, bankNameView;
	private TextView balanceView;
	// 网络请求的引用
	private HttpRequest httpRequest;
	//数据请求延迟(警告框用的)
	private LoadingDialog loadingDialog;
	//上下文
	private FragmentActivity activity;
	//请求地址
	private String requestUrl, submitUrl;
	// dialog的定义
	private Dialog bankDialog;
	//bean对象
	private BroKerageBean brokerage;
	//listView布局对象（银行卡的）
	private ListView bankListView;
	//绑定的银行卡的数据源
	List<BankConfirBean> bankCards;
	//银行框的顶部的布局
	private LinearLayout accountLayout;
	EditText amountInput;
	/**
	 * Read at submit time as the memberBankId parameter; it has package access, like amountInput,
	 * so helper classes in this package can reach it.
	 */
	String memberBankId;
	//选择银行框的适配器
	private MineStore_drawMoneyAccountSetbankListAdapter bankAdapter;
	
	private EditText passwordInput;
	//提现输入框的密码
	private LinearLayout passwordLayout;
	private TextView hintView;
	//提现按钮
	private Button submitButton;
	/**
	 * Assigned only in the isSetDrawMoney branch of the draw click, and sent only when it is
	 * non-empty.
	 */
	private String password;
	//记录是否加载
	private boolean needReload;
	
	
	/**
	 * 初始化创建数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		// getArguments() is dereferenced directly, so the fragment needs a Bundle holding the
		// "bean" entry.
		brokerage = (BroKerageBean)this.getArguments().getSerializable("bean");
		serverUrl = AppsDataInfo.getInstance(activity).getServer();
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog, this);
	}

	/**
	 * 创建布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.distribution_brokerage_drawmoney, container,false);		
		// 忘记密码，顶部余额显示的，提现输入金额框,提现银行卡对话框点击布局，提现密码输入框,提现按钮
		forgetPasswordView = (TextView) view.findViewById(R.id.forgetPasswordView);// 进入密码重置页面的
		balanceView = (TextView) view.findViewById(R.id.balance);
		hintView = (TextView)view.findViewById(R.id.hintView);
		passwordLayout = (LinearLayout)view.findViewById(R.id.passwordLayout);
		balanceView = (TextView)view.findViewById(R.id.balance);
		amountInput = (EditText)view.findViewById(R.id.amountInput);
		accountView = (TextView) view.findViewById(R.id.account);
		bankNameView = (TextView) view.findViewById(R.id.bankName);
		accountLayout = (LinearLayout)view.findViewById(R.id.account_choose_layout);//银行卡布局
		passwordInput = (EditText)view.findViewById(R.id.passwordInput);
		submitButton = (Button)view.findViewById(R.id.draw);
		//监听器绑定
		accountLayout.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// The balance is formatted with getDoubleDigit; if formatting throws, the raw memberMoney
		// string is shown instead.
		if(brokerage != null){
			try{
				//格式化余额显示
				balanceView.setText("￥"+CommonUtils.getDoubleDigit(brokerage.getMemberMoney()));
			}catch(Exception e){
				e.printStackTrace();
				balanceView.setText("￥"+brokerage.getMemberMoney());
			}
		}
		//判断是否设置提现密码如果设置了显示“密码输入框”
		if(CommonUtils.isSetDrawMoney(activity)){
			passwordLayout.setVisibility(View.VISIBLE);
			forgetPasswordView.setVisibility(View.VISIBLE);
		}else{
			passwordLayout.setVisibility(View.GONE);
			forgetPasswordView.setVisibility(View.GONE);
		}
		// The watcher receives this fragment, so it can reach the package-access fields.
		amountInput.addTextChangedListener( new AmountTextWatcher(this));
		return view;
	}

	/**
	 * 摧毁视图
	 */
	@Override
	public void onDestroyView() {
		// Hides the keyboard while amountInput still has a window token, before the view is torn
		// down.
		AppUtils.hideKeyboard(activity, amountInput.getWindowToken());
		super.onDestroyView();
	}

	/**
	 * 系统回调页面
	 */
	@Override
	public void Back(Bundle arguments) {
		// Called when this fragment is returned to; the flag forces onResume to fetch the bank
		// list again.
		needReload = true;
	}

	/**
	 * 系统显示页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.setTitle("提现");
		this.showNavigationBar(true);
		// Reusing the cached list also needs bankAdapter, which exists only after the bank dialog
		// has been built in onClick.
		if(bankCards != null && bankCards.size() > 0 && !needReload){
			bankAdapter.setCount(bankCards);
		}else{
			if (httpRequest == null) {
				httpRequest = new HttpRequest(activity);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("jsoncallback", "apps123callback");
			params.put("memberId", CommonUtils.getMemBerId(activity));
			StringBuffer sb = new StringBuffer();
			sb.append(serverUrl).append("/EPlus/branch_getMemberBankList.action");
			// httpRequestDidFinish matches this field to recognise the bank list response.
			requestUrl = sb.toString();
			if (loadingDialog != null) {
				loadingDialog.show(AppUtils.getString(activity,R.string.loading));
			}
			httpRequest.post(this, requestUrl, params);
			needReload = true;
		}
	}

	/**
	 * 绑定多个控件的监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_choose_layout:// 银行卡弹出的框
			// The dialog, its listeners and the adapter are built once, on the first click, using
			// whatever bankCards holds at that moment.
			if (bankDialog == null) {
				bankDialog = new Dialog(activity, R.style.dialog3);
				LinearLayout bank = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_bank, null);
				bankListView  = (ListView) bank.findViewById(R.id.listview_bank);
				Button button = (Button) bank.findViewById(R.id.btn_ok_bank);
				TextView add = (TextView) bank.findViewById(R.id.add_connectionbank);
				add.setOnClickListener(new CloseBankDialogListener(this, bankDialog));
				button.setOnClickListener(new ConfirmBankDialogListener(this, bankDialog));
				bankListView.setOnItemClickListener(new BankItemClickListener(this, bankDialog));
				bankDialog.setContentView(bank, new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT));
				bankAdapter = new MineStore_drawMoneyAccountSetbankListAdapter(bankCards,activity, bankListView);
				bankListView.setAdapter(bankAdapter);
				CommonUtils.setDialogAnation(bankDialog);
			}
			//设置动态布局
			if(bankCards != null && bankCards.size() > 6){
				bankListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(activity, 200)));
			}else if(bankCards != null){
				bankListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			}
			if(!bankDialog.isShowing()){
				bankDialog.show();
			}
			break;
			//提现按钮
		case R.id.draw:
			// The checks run in order: amount, account, then password. Each failure shows a toast
			// and returns before any request is made.
			if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
			    Toast.makeText(activity, "请输入提现金额！", Toast.LENGTH_SHORT).show();
			    return;
			}
			if (TextUtils.isEmpty(accountView.getText().toString().trim())) {
			    Toast.makeText(activity, "请选择转入账号！", Toast.LENGTH_SHORT).show();
			    return;
			}
			if (CommonUtils.isSetDrawMoney(activity)) {
			    password = passwordInput.getText().toString().trim();
			    if (TextUtils.isEmpty(password)) {
			        Toast.makeText(activity, "请输入提现密码！", Toast.LENGTH_SHORT).show();
			        return;
			    } else if (password.length() < 6) {
			        Toast.makeText(activity, "提现密码不能少于6位！", Toast.LENGTH_SHORT).show();
			        return;
			    }
			}
			Double amountDouble = 0.00;
			Double balanceDouble = 0.00;
			// Any exception, such as a non-numeric amount or a null or unparseable balance, shows
			// one error toast and stops.
			try {
			    amountDouble = Double.parseDouble(amountInput.getText().toString().trim());
			    balanceDouble = Double.valueOf(brokerage.getMemberMoney());
			} catch (Exception e) {
			    e.printStackTrace();
			    Toast.makeText(activity, "提现金额错误！", Toast.LENGTH_SHORT).show();
			    return;
			}
			// Check input amount range
			if (amountDouble < 100) {
			    Toast.makeText(activity, "提现金额不能少于100！", Toast.LENGTH_SHORT).show();
			    return;
			} else if (amountDouble > 20000) {
			    Toast.makeText(activity, "提现金额不能超过20000！", Toast.LENGTH_SHORT).show();
			    return;
			} else if (amountDouble > balanceDouble) {
			    Toast.makeText(activity, "提现金额不能超过可提现金额！", Toast.LENGTH_SHORT).show();
			    return;
			}
			// Submit action
			String memberBankId = this.memberBankId;
			// The amount is reformatted from the double's string form; for example, input "150"
			// becomes "150.0" before getDoubleDigit formats it.
			String amount = CommonUtils.getDoubleDigit("" + amountDouble);
			if (httpRequest == null) {
			    httpRequest = new HttpRequest(activity);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("jsoncallback", "apps123callback");
			params.put("memberId", CommonUtils.getMemBerId(activity));
			params.put("branchInfoId", CommonUtils.getBrandInfoId(activity));
			params.put("memberBankId", memberBankId);
			params.put("money", amount);
			if (!TextUtils.isEmpty(password)) {
			    params.put("password", password);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(serverUrl).append("/EPlus/branch_addReflectApply.action");
			// Any response whose url is not requestUrl is handled as the result of this submit.
			submitUrl = sb.toString();
			if (loadingDialog != null) {
			    loadingDialog.show(AppUtils.getString(activity, R.string.loading));
			}
			httpRequest.post(this, submitUrl, params);
			break;
		//提现密码忘记
		case R.id.forgetPasswordView:
			// Opens the withdrawal password reset page.
			navigationFragment.pushNext(new MineStore_DrawMoneyPasswordForgetSetFragment(), true);
			break;
		}
		
	}

	/**
	 * 关闭加载框
	 */
	@Override
	public void onCancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	 /**
     * 对http请求的返回 成功进行处理
     */
	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		if(!TextUtils.isEmpty(response)){
			// == compares String references; every response that does not match requestUrl goes to
			// the withdrawal branch.
			if(url == requestUrl){
				try {
						String result=CommonUtils.subStringToString(response);
						if(result!=null){
							// bankCards is replaced. The adapter is refreshed only if the dialog
							// has already been built; otherwise the dialog picks up the new list
							// when it is first created.
							bankCards =JSON.parseArray(result, BankConfirBean.class);
							if(bankAdapter != null){
								bankAdapter.setCount(bankCards);
							}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}else{
				try {
					JSONObject dataObject = CommonUtils.subStringToJSONObject(response);
					if(dataObject!=null){
						// A trimmed isSuccess of "1" (case-insensitive) shows a success dialog
						// with DrawMoneySuccessListener. Otherwise a non-empty msg is shown. If
						// neither is present, no dialog appears.
						if(dataObject.has("isSuccess") && !TextUtils.isEmpty(dataObject.getString("isSuccess")) && dataObject.getString("isSuccess").trim().equalsIgnoreCase("1")){
				            CommonUtils.showDialog(activity, "提现成功！",new DrawMoneySuccessListener(this));
				        }else if(dataObject.has("msg") && !TextUtils.isEmpty(dataObject.getString("msg"))){
							CommonUtils.showDialog(activity, dataObject.getString("msg"));
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The loading dialog is dismissed after every response, whatever its content, including an
		// empty one.
		this.onCancelLoadingDialog();
		
	}

	 /**
     * http请求的错误处理
     */
	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		// On failure only the loading dialog is dismissed; no message is shown.
		this.onCancelLoadingDialog();
		
	}

}
