/*
 * Runs the order screen for a photo album: the user picks a quantity, may apply a coupon code and
 * points, enters a delivery address, and then pays. On start it quietly fetches an order code and
 * the user's point balance. After that, showPrice recomputes the amount due, in hundredths of the
 * model price, whenever the quantity, coupon or point choice changes. Submitting validates the
 * address with checkDate, fetches a fresh order code and posts the order through uploadPayInfo. It
 * then either starts the payment chosen in showPay or, when nothing is owed, opens
 * PayResultActivity directly. State is shared through currentPrice, currentIntegration, payTypes
 * and ordercode, plus the current model, address and upload data held on MyApplication.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.db.CityDBManager;
import com.torrelia.core.entity.Address;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.entity.CityEntity;
import com.torrelia.core.entity.MakePhotoEntity;
import com.torrelia.core.pay.PayEntity;
import com.torrelia.core.pay.PayService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.CalendarUtil;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.utils.ViewUtils.PopWindowCallBack;
import com.torrelia.core.utils.ViewUtils.SpinnerCallBack;
import com.torrelia.indergarten.core.R;
import com.xutils.HttpManager;
import com.xutils.common.Callback.CancelledException;
import com.xutils.common.Callback.ProgressCallback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *  制作成长日志时保存参数，上传图片地址,并生成订单
 */
public class GrowthDiaryMakePayActivity extends BaseTitleActivity {
	
	/**
	 * pay_price shows the total before discounts, pay_img shows the coupon value or rate, pay_edit
	 * holds the typed coupon code, and rela_1 is the coupon row, which is visible only while a
	 * coupon is applied.
	 */
	private TextView pay_price;
	private TextView pay_img;
	private TextView pay_ok;
	private EditText pay_edit;
	private TextView delete;
	private RelativeLayout rela_1;
	
	
	public static final int TYPE_NO = 100;//无支付方式
	public static final int TYPE_ZHIFUBAO = 1;
	public static final int TYPE_WEIXIN = 2;
	/**
	 * payTypes starts at TYPE_WEIXIN, so a free order submitted from make_photo_num_ok is posted
	 * with paytype "2" unless a pay button in showPay was pressed earlier.
	 */
	private int payTypes = TYPE_WEIXIN;
	private CityDBManager mCityDBManager;
	/**
	 * Holds the payment sheet opened by showPay, so that getOrderCode can dismiss it once the
	 * order is submitted; it stays null until showPay runs.
	 */
	private PopupWindow mPopupWindow;
	private TextView make_photo_title,make_photo_num_reduce
					,make_photo_num_text,
					make_photo_num_add,
					integration_money_show,
					baby_confir_order_ok;
	
	private RelativeLayout selected_rela;
	
	private View bg;
	
	private EditText name, tel, details, code;

	private TextView province, city, district;

	private List<CityEntity> provinceList;

	private List<CityEntity> cityList;

	private List<CityEntity> districtList;
	
	private Address address;
	private TextView make_photo_num_price;
	private TextView make_photo_num_ok;
	
	private int payNum = 1;
	
	/**
	 * Fetched once in onCreate and again on every submit; the latest value is what uploadPayInfo,
	 * the pay entity and the upload calls send.
	 */
	private String ordercode;
	 
	/**
	 * Rebuilt by buildPayEntity before baoPay is called from uploadPayInfo; baoPay does nothing
	 * while this is null.
	 */
	private PayEntity payEntity;//对于支付宝支付需要的数据
	
	/**
	 * -1 means nothing is chosen yet; a city or district list is only queried once the level above
	 * has a selection.
	 */
	private int positionProvince = -1, positionCity = -1,
			positionDistrict = -1;
	private String ratio;
	/**
	 * The user's point balance, read from totalintegral; showPrice counts one point as one
	 * hundredth of a price unit, the same scale as currentPrice.
	 */
	private float integral;
	/**
	 * Points are applied by default, and a coupon is not applied until couponCode accepts one.
	 */
	private boolean isintegralSelect = true;
	private boolean isyouhuiSelect = false;
	/**
	 * Amount still owed, in hundredths of the model price: a price of 40 with payNum 2 gives 8000.
	 * Zero marks the order as free, and then no payment screen is opened.
	 */
	private float currentPrice = 0.0f;
	/**
	 * Number of points applied, sent as useintegral; showPrice resets it to 0 whenever points are
	 * not used.
	 */
	private float currentIntegration = 0.0f;
	/**
	 * Coupon reduction in whole price units, not hundredths; showPrice multiplies it by 100 before
	 * subtracting it.
	 */
	private float quanjuan = 0.0f;
	/**
	 * Discount figure shown before 折 for a rate coupon; -1 makes pay_img show a fixed amount
	 * instead.
	 */
	private float types = -1;
	/**
	 * Fraction taken off for a rate coupon (0.2 for a price of 0.8); 0 for a fixed-amount coupon,
	 * so showPrice keeps quanjuan as it is.
	 */
	private float discountRate = 0.0f;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.growth_make_pay_activity_lauout);
		setTitleShow(true, false);
		setTitleText("订单信息");
		// initView has to run before getOrderCode, because its response calls showPrice, which
		// writes to the views found there.
		initView();	
		// The silent first request, with isPay false, only loads the order code, point balance and
		// ratio, and then refreshes the price display.
		getOrderCode(false,0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void initView() {
		pay_price=(TextView) findViewById(R.id.pay_price);
		pay_img=(TextView) findViewById(R.id.pay_img);
		pay_ok=(TextView) findViewById(R.id.pay_ok);
		delete=(TextView) findViewById(R.id.delete);
		pay_edit=(EditText) findViewById(R.id.pay_edit);
		rela_1=(RelativeLayout) findViewById(R.id.rela_1);
		ViewUtils.setEdgeWithView(this, pay_ok, 5, 0,"#f3090f","#ff4d52", true);
		if(MyApplication.getInstance().getCurrentModel() != null) {			
			// Shows the raw product of price and quantity; showPrice later rewrites this text with
			// two decimals.
			pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
		}
		
		
		// Supplies the province, city and district lists for the three address pickers.
		mCityDBManager = new CityDBManager(this);
		make_photo_title = (TextView) findViewById(R.id.make_photo_title);
		make_photo_num_reduce = (TextView) findViewById(R.id.make_photo_num_reduce);
		make_photo_num_text = (TextView) findViewById(R.id.make_photo_num_text);
		make_photo_num_add = (TextView) findViewById(R.id.make_photo_num_add);
		integration_money_show = (TextView) findViewById(R.id.integration_money_show);
		baby_confir_order_ok = (TextView) findViewById(R.id.baby_confir_order_ok);
		selected_rela = (RelativeLayout) findViewById(R.id.selected_rela);
		bg=findViewById(R.id.gray_bg);
		
		name = (EditText) findViewById(R.id.baby_add_address_name);
		tel = (EditText) findViewById(R.id.baby_add_address_tel);
		province = (TextView) findViewById(R.id.baby_add_address_province);
		city = (TextView) findViewById(R.id.baby_add_address_city);
		district = (TextView) findViewById(R.id.baby_add_address_district);
		details = (EditText) findViewById(R.id.baby_add_address_details);
		code = (EditText) findViewById(R.id.baby_add_address_code);
		make_photo_num_price = (TextView) findViewById(R.id.make_photo_num_price);
		make_photo_num_ok = (TextView) findViewById(R.id.make_photo_num_ok);
		
		pay_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A coupon is checked only when the box is not blank, and the code is trimmed
				// before sending; getCurrentModel() must be non-null here.
				if(!TextUtils.isEmpty(pay_edit.getText().toString())){
					GrowthDiaryMakePayActivity.this.couponCode(MyApplication.getInstance().getCurrentModel().productid, pay_edit.getText().toString().trim());					
				}
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Drops the coupon; showPrice runs after the setText and rewrites pay_price in
				// two-decimal form, and the amount due goes back to points only.
				isyouhuiSelect=false;
				pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
				showPrice(isyouhuiSelect, isintegralSelect);
				rela_1.setVisibility(View.INVISIBLE);
			}
		});
		make_photo_num_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A free order skips the payment sheet and is submitted straight away. Both paths
				// validate first, because getOrderCode(true, ...) reads the fields of address,
				// which only checkDate fills.
				if(currentPrice == 0) {
					if(checkDate()) {
						getOrderCode(true,2);
					}
				}else {
					if(checkDate()) {					
						showPay();
					}
				}
			}
		});
		
		if(MyApplication.getInstance().getCurrentModel() != null) {			
			make_photo_title.setText(MyApplication.getInstance().getCurrentModel().photoname);
			// Starting amount before any points or coupon apply; the first showPrice, after the
			// order-code response, replaces it.
			currentPrice =  MyApplication.getInstance().getCurrentModel().price*payNum*100;
		}
 
		
		selected_rela.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles point use, swaps the checkbox drawable and recomputes the amount due.
				if(isintegralSelect) {
					isintegralSelect = false;
					baby_confir_order_ok.setBackgroundResource(R.drawable.baby_selecter_no);
					showPrice(isyouhuiSelect, isintegralSelect);
				}else {
					baby_confir_order_ok.setBackgroundResource(R.drawable.baby_selecter_ok);
					isintegralSelect = true;
					showPrice(isyouhuiSelect, isintegralSelect);
				}
			}
		});
		
		make_photo_num_reduce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity never goes below one, and showPrice reruns so that a rate coupon
				// scales with the new count.
				if(payNum > 1) {					
					payNum--;
					make_photo_num_text.setText(payNum+"本");
					showPrice(isyouhuiSelect, isintegralSelect);
				}else{
					base.toast("至少购买一本！");
				}
			}
		});
		make_photo_num_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity has no upper bound here.
				payNum++;
				make_photo_num_text.setText(payNum+"本");
				showPrice(isyouhuiSelect, isintegralSelect);
			}
		});
		
		province.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Picking a province again clears the city and district text, so stale lower
				// levels are not sent.
				city.setText("");
				district.setText("");
				provinceList = mCityDBManager.queryProvince();
				ViewUtils.ShowSpinnerView(GrowthDiaryMakePayActivity.this,arg0,
						mCityDBManager.ChangeToStringList(provinceList), arg0.getMeasuredWidth(),new SpinnerCallBack(){

							@Override
							public void onclick(String str, int position,
									PopupWindow mPopWindow) {
								positionProvince = position;
								province.setText(str);
								mPopWindow.dismiss();
							}

							@Override
							public BaseAdapter initAdapter() {
								
								return null;
							}});
			}
		});

		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				district.setText("");
				// Cities are listed only after a province has been chosen; the query uses that
				// province's code.
				if (provinceList != null && positionProvince != -1) {
					cityList = mCityDBManager.queryCity(provinceList.get(
							positionProvince).code);
					ViewUtils.ShowSpinnerView(GrowthDiaryMakePayActivity.this,arg0,
							mCityDBManager.ChangeToStringList(cityList), arg0.getMeasuredWidth(),new SpinnerCallBack(){

								@Override
								public void onclick(String str, int position,
										PopupWindow mPopWindow) {
									positionCity = position;
									city.setText(str);
									mPopWindow.dismiss();
								}

								@Override
								public BaseAdapter initAdapter() {
									
									return null;
								}});
				} else {
					base.toast("可以告诉我选择什么省份吗？");
				}
			}
		});

		district.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Districts need a chosen city, whose code drives the query.
				if (cityList != null && positionCity != -1) {
					districtList = mCityDBManager.queryDistrict(cityList.get(
							positionCity).code);
					ViewUtils.ShowSpinnerView(GrowthDiaryMakePayActivity.this,arg0,
							mCityDBManager.ChangeToStringList(districtList), arg0.getMeasuredWidth(),new SpinnerCallBack(){

								@Override
								public void onclick(String str, int position,
										PopupWindow mPopWindow) {
									positionDistrict = position;
									district.setText(str);
									mPopWindow.dismiss();
								}

								@Override
								public BaseAdapter initAdapter() {
									
									return null;
								}});
				} else {
					base.toast("可以告诉我选择什么城市吗？");
				}
			}
		});		
		
	}
	
	/**
	 * 获取订单号
	 * @param isPay,是否点击支付后的请求
	 */
	public void getOrderCode(final boolean isPay,final int paytype) {
		// Requests an order code with type "1"; isPay selects between the silent startup load and
		// the submit path.
		loadDateFromNet("getOrderCodeApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				map.put("type", "1");
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams requestType) {
				// A progress dialog is shown only when submitting; the startup request runs
				// without one.
				if(isPay) {					
					requestType.DialogMessage = "正在生成订单号...";
				}else {
					requestType.isShowDialog = false;
				}
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject object) {
			}
			
			@Override
			public void success(JsonObject object) {
				// A missing ordercode becomes an empty string, which is still stored and sent.
				ordercode = GUtils.getString(object, "ordercode", "");
				if(isPay) {					
					// The amount is formatted from hundredths back to price units with two
					// decimals: 6980 becomes "69.80". The paytype argument is "2" for TYPE_WEIXIN
					// and "1" for TYPE_ZHIFUBAO, matching uploadPayInfo's own comment.
					DecimalFormat f=new DecimalFormat("#0.00");
					MyApplication.getInstance().getCurrentModel().ordercode = ordercode;
					if(payTypes == TYPE_WEIXIN) {
						uploadPayInfo(MyApplication.getInstance().getCurrentModel().productid, payNum+"", "1", "2", ordercode, MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), MyApplication.getInstance().getCurrentModel().photoname, address.tel, address.name, address.getAddress(), address.postalcode, "", "", "1", ((int)currentIntegration)+"", "0", pay_edit.getText().toString());
					}else if(payTypes == TYPE_ZHIFUBAO) {
						uploadPayInfo(MyApplication.getInstance().getCurrentModel().productid, payNum+"", "1", "1", ordercode, MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), MyApplication.getInstance().getCurrentModel().photoname, address.tel, address.name, address.getAddress(), address.postalcode, "", "", "1", ((int)currentIntegration)+"", "0", pay_edit.getText().toString());
					}
					// The payment sheet is closed after the order is sent; on the free path it was
					// never opened, so the null check matters.
					if(mPopupWindow!=null) {						
						mPopupWindow.dismiss();
					}
				}else {
					// An empty totalintegral leaves the previous balance unchanged; any other
					// value must parse as a float.
					String totalIntegration = GUtils.getString(object, "totalintegral", "");
					if(!TextUtils.isEmpty(totalIntegration)) {
						integral = Float.parseFloat(totalIntegration);
					}
					ratio = GUtils.getString(object, "ratio", "");
					showPrice(isyouhuiSelect, isintegralSelect);
				}
			}
			
			@Override
			public void failure(String message) {
				base.toast(message);
			}
		});
	}
	
	public void showPay(){
		// Builds the bottom sheet with the two payment buttons and dims the screen while it is
		// shown.
		View v = View.inflate(this, R.layout.show_pay_layout, null);
		TextView weixin_pay_textview = (TextView) v.findViewById(R.id.weixin_pay_textview);
		TextView zhifubao_pay_textview = (TextView) v.findViewById(R.id.zhifubao_pay_textview);
		
		ViewUtils.showPopWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, -1, new PopWindowCallBack() {
			
			@Override
			public void showPop(PopupWindow pop) {
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				bg.setVisibility(View.VISIBLE);
			 }
			
			@Override
			public void handle(View inflaterView, PopupWindow pop) {
				// Keeps the sheet so getOrderCode can dismiss it, and hides the gray overlay
				// whenever it closes, however that happens.
				mPopupWindow = pop;
				mPopupWindow.setOnDismissListener(new OnDismissListener() {
				        @Override
				        public void onDismiss() {
				        	bg.setVisibility(View.INVISIBLE);
				        }
				});
			}
		});
		weixin_pay_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen type is stored in payTypes before validation, so the later callbacks,
				// which read payTypes, follow this choice.
				payTypes = TYPE_WEIXIN;
				if(checkDate()) {					
					getOrderCode(true,payTypes);
				}
			}
		});
		zhifubao_pay_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payTypes = TYPE_ZHIFUBAO;
				if(checkDate()) {					
					getOrderCode(true,payTypes);
				}
			}
		});
		
	}
	
	/**
	 * Posts the order to saveLoggingRechargeTAlipay.action; the response either starts the payment
	 * chosen by payTypes or, when currentPrice is 0, reports success at once.
	 */
	public void uploadPayInfo(final String messageid,final String message_sum,
			final String isapp, final String paytype, final String out_trade_no,
			final String subject, final String total_fe, final String body,
			final String tel, final String name, final String address,
			final String postalcode, final String remark,
			final String receivingid, final String paypackage,
			final String useintegral, final String ismergeversion,
			final String couponcode
			) {
		loadDateFromNet("app/saveLoggingRechargeTAlipay.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				map.put("messageid", messageid);//商品id
				map.put("message_sum", message_sum);//购买数量
				map.put("isapp", isapp);//是否手机端
				map.put("paytype", paytype);//支付类型：1支付宝支付、2微信支付
				map.put("out_trade_no", out_trade_no);//订单号
				map.put("subject", subject);//商品名称
				map.put("total_fe", total_fe);//商品总价格
				map.put("body", body);//商品名称
				map.put("tel", tel);//联系电话
				map.put("name", name);//联系人名字
				map.put("address", address);//物流地址
				map.put("postalcode", postalcode);//邮编
				map.put("remark", remark);//用户留言
				// The coupon code is sent only while a coupon is applied, so a code left in the
				// box after delete is not sent.
				if(!TextUtils.isEmpty(couponcode)&&isyouhuiSelect) {					
					map.put("couponcode", couponcode);//优惠码	
				}
				// Callers here pass an empty receivingid, so the key is left out and the address
				// fields are used instead.
				if(!TextUtils.isEmpty(receivingid)){					
					map.put("receivingid", receivingid);//邮寄地址的id
				}
				map.put("system", "android");
				map.put("paypackage", paypackage);
				map.put("useintegral", useintegral);//当前使用的积分
				map.put("ismergeversion", ismergeversion);
				
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams requestType) {
				requestType.DialogMessage = "正在提交订单...";
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject object) {
			}
			
			@Override
			public void success(JsonObject object) {
				DecimalFormat f=new DecimalFormat("#0.00");
				// If the current model has gone, the order cannot be paid and only a toast is
				// shown.
				if(MyApplication.getInstance().getCurrentModel()==null) {
					base.toast("提交订单失败，请重新操作！");
				}
				else {
					if(currentPrice > 0) { 
						// The pay entity always carries the amount in price units with two
						// decimals, built from currentPrice.
						buildPayEntity(MyApplication.getInstance().getCurrentModel().photoname, MyApplication.getInstance().getCurrentModel().photoname, f.format(currentPrice/100), ordercode);			
						switch (payTypes) {
						case TYPE_ZHIFUBAO:
							baoPay();
							break;
						case TYPE_WEIXIN:		
							// Signing fields come from the info object, each defaulting to an
							// empty string, and are handed to Utils.startWPay together with an
							// extra string made of the order code and the model's messageid.
							JsonObject json = GUtils.getAsJsonObject(object, "info");
							String appid = GUtils.getString(json, "appid", "");
							String partnerid = GUtils.getString(json, "partnerid", "");
							String prepayid = GUtils.getString(json, "prepayid", "");
							String packages = GUtils.getString(json, "package", "");
							String noncestr = GUtils.getString(json, "noncestr", "");
							String timestamp = GUtils.getString(json, "timestamp", "");
							String sign = GUtils.getString(json, "sign", "");					
							String exDate = ordercode +":"+MyApplication.getInstance().getCurrentModel().messageid+":"+"9";
							Utils.startWPay(GrowthDiaryMakePayActivity.this,appid, noncestr, packages, partnerid, prepayid, timestamp, sign, exDate);
							break;			
						}
					}else{
						// Nothing is owed, so the result screen opens as a success without any
						// payment step.
						payResultForActivity(1);
					}
				}
				
			}
			
			@Override
			public void failure(String message) {
				base.toast(message);
				// A failed submission is reported on the result screen with tag 0.
				payResultForActivity(0);
			}
		});
	}
	
	/**
	 * Opens PayResultActivity with the "pay" extra; callers pass 1 on success and 0 on failure.
	 */
	public void payResultForActivity(int tag) {
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("pay", tag);
		startActivity(intent);
	}
	
	  /**
     * 判断是否不为空
     * @return
     */
   private boolean checkDate(){
    	// Fields are checked in screen order and only the first empty one is reported. The postal
    	// code may be empty; on success the address is built and true is returned.
    	String src_name = name.getText().toString();
		String src_tel = tel.getText().toString();
		String src_province = province.getText().toString();
		String src_city = city.getText().toString() ;
		String src_district = district.getText().toString();
		String src_details = details.getText().toString();
		String src_code = code.getText().toString();
		if (TextUtils.isEmpty(src_name)) {
			base.toast("收货姓名不可以为空！");
		}else if(TextUtils.isEmpty(src_tel)){
			base.toast("收货电话不可以为空！");
		}else if(TextUtils.isEmpty(src_province)){
			base.toast("省市不可以为空！");
		}else if(TextUtils.isEmpty(src_city)){
			base.toast("城市不可以为空！");
		}else if(TextUtils.isEmpty(src_district)){
			base.toast("区县不可以为空！");
		}else if(TextUtils.isEmpty(src_details)){
			base.toast("详细地址不可以为空！");
		}else {
			
			
			address = new Address();
			address.name = src_name;
			address.tel = src_tel;
			address.province = src_province;
			// A city of 市辖区, 县 or 市, or one equal to the province, is stored as empty so it is not
			// repeated in the address.
			if (src_city.equals("市辖区") || src_city.equals("县")
					|| src_city.equals("市")
					|| src_province.equals(src_city)) {
				address.city = "";
			} else {
				address.city = src_city;
			}
			address.distrct = src_district;
			address.details = src_details;
			address.postalcode = src_code;
			// The same Address object is kept in the field for getOrderCode and on MyApplication
			// for other screens.
			MyApplication.address = address;
		
    	return true;
		}
		return false;
    	
    }
   
   /**
    * Posts the album template directly with the xutils HTTP client, adding the user, device,
    * business and role values itself, and then follows the same payment branching as
    * uploadPayInfo.
    */
   public void uploadBitmapInfo() {
	   HttpManager http= x.http();
	   String url =  pre.getServerIP()+"/uploadGrowthDiaryApp.action";
	   RequestParams paras=new RequestParams(url);
	   paras.addBodyParameter("output", "json");
	   paras.addBodyParameter("userid", pre.getUser().getUserid());
	   paras.addBodyParameter("imei",pre.getPhoneImei());
	   paras.addBodyParameter("businessid", pre.getUser().getBusinessid());
	   paras.addBodyParameter("roletype",pro.getRolecode());
	   paras.addBodyParameter("json", getParamsJson());
	   paras.addBodyParameter("ordercode", ordercode);
	   // The connect timeout is 600 × 1000 ms, which is ten minutes.
	   paras.setConnectTimeout(600*1000);
	   http.post(paras, new  ProgressCallback<String>() {

		   @Override
		   public void onStarted() {
			   base.showLoadingDialog("正在制作相册...");
		   }   

		   @Override
		   public void onLoading(long total, long current,
				   boolean isUploading) {
		   }
		   
		   @Override
		   public void onSuccess(String result) {
			   base.hideLoadingDialog();
			   // Unlike uploadPayInfo, this does not build a pay entity, so baoPay acts only if
			   // payEntity was built earlier.
			   if(currentPrice>0){ 
				   switch (payTypes) {
				   case TYPE_ZHIFUBAO:
					   baoPay();
					   break;
				   case TYPE_WEIXIN:
					   // The raw response string is parsed into a JsonObject here, because this
					   // callback receives text rather than parsed JSON.
					   JsonObject json=GUtils.getAsJsonObject(GUtils.fromJson(result, JsonObject.class), "info");
					   String appid=GUtils.getString(json, "appid", "");
					   String partnerid=GUtils.getString(json, "partnerid", "");
					   String prepayid=GUtils.getString(json, "prepayid", "");
					   String packages=GUtils.getString(json, "package", "");
					   String noncestr=GUtils.getString(json, "noncestr", "");
					   String timestamp=GUtils.getString(json, "timestamp", "");
					   String sign=GUtils.getString(json, "sign", "");		   
					   String exDate=ordercode+":"+MyApplication.getInstance().getCurrentModel().messageid+":"+"9";
					   Utils.startWPay(GrowthDiaryMakePayActivity.this,appid, noncestr, packages, partnerid, prepayid, timestamp, sign, exDate);
					   				   
					   break;			 
				   }
			   }else{
				   payResultForActivity(1);
			   }
		   }

		   @Override
		   public void onError(Throwable arg0, boolean arg1) {
			   // On error the loading dialog is closed and nothing else happens.
			   base.hideLoadingDialog();
			   
		   }

		   @Override
		   public void onCancelled(CancelledException arg0) {
			  
		   }

		   @Override
		   public void onFinished() {
			   
		   }

		   @Override
		   public void onWaiting() {
		   }   
	   });
   }
   
   /**
    * 上传模板参数后发起支付
    */
   public void uploadPhtotParams() {
	   // Sends the album template and order code through loadDateFromNet, then branches on
	   // currentPrice and payTypes the same way as uploadBitmapInfo.
	   loadDateFromNet("uploadGrowthDiaryApp.action", new ParamsListener(){
		   @Override
		   public void onAddParamsListener(LinkedHashMap<String, String> map) {
			   map.put("json", getParamsJson());
			   map.put("ordercode", ordercode);
		   }

		   @Override
		   public void onAddIntercalateListener(WebServiceParams requestType) {
			   requestType.DialogMessage = "正在制作相册";
		   }
	   },new WebService.CallBack() {

		@Override
		public void success2(JSONObject object) {
			
		}

		@Override
		public void success(JsonObject object) {
			if(currentPrice>0){ 
				   switch (payTypes) {
				   case TYPE_ZHIFUBAO:
					   baoPay();
					   break;
				   case TYPE_WEIXIN:
					   JsonObject json=GUtils.getAsJsonObject(object, "info");
					   String appid=GUtils.getString(json, "appid", "");
					   String partnerid=GUtils.getString(json, "partnerid", "");
					   String prepayid=GUtils.getString(json, "prepayid", "");
					   String packages=GUtils.getString(json, "package", "");
					   String noncestr=GUtils.getString(json, "noncestr", "");
					   String timestamp=GUtils.getString(json, "timestamp", "");
					   String sign=GUtils.getString(json, "sign", "");		   
					   String exDate=ordercode+":"+MyApplication.getInstance().getCurrentModel().messageid+":"+"9";
					   Utils.startWPay(GrowthDiaryMakePayActivity.this,appid, noncestr, packages, partnerid, prepayid, timestamp, sign, exDate);
					   				   
					   break;			 
				   }
			   }else{
				   payResultForActivity(1);
			   }
			
		}

		@Override
		public void failure(String message) {
			
		}
		   
	});
	}
   
   /**
    * 转换成模板的参数对象
    */
   public String getParamsJson() {
	   // Serializes MyApplication.uploadDadte into the template JSON: one object per page, with
	   // optional text and date and an image array.
	   JsonObject json = new JsonObject();
	   json.addProperty("album", MyApplication.getInstance().getCurrentModel().photoname);
	   json.addProperty("introduction","引言");
	   JsonArray template = new JsonArray();
	   for (int i = 0; i < MyApplication.uploadDadte.size(); i++) {
		   MakePhotoEntity entity = MyApplication.uploadDadte.get(i);
		   List<BitmapEntity> bitmaplist = entity.photoList;
		   JsonObject jsontemplate = new JsonObject();
		   // Text is included only when both font diagonals are set on the page.
		   if(!TextUtils.isEmpty(entity.fontfirstdiagonal)&&!TextUtils.isEmpty(entity.fontlastdiagonal)) {			   
			   jsontemplate.addProperty("text", entity.content_text);
		   }
		   if(!TextUtils.isEmpty(entity.datefirstdiagonal)&&!TextUtils.isEmpty(entity.datelastdiagonal)) {			   
			   // A page with both date diagonals gets today's date as year-month-day from
			   // CalendarUtil.
			   jsontemplate.addProperty("date", CalendarUtil.getYear()+"-"+CalendarUtil.getMonth()+"-"+CalendarUtil.getDayOfMonth());
		   }
		   // If any photo lacks a messageid, the page is sent with an empty image array rather
		   // than a partial one; photoList must not be null, since isNull iterates it.
		   if(!isNull(bitmaplist)) {
			   JsonArray templateBitmap = new JsonArray();
			   for (int j = 0; j < bitmaplist.size(); j++) {
				   BitmapEntity bitmapentity = bitmaplist.get(j);
				   JsonObject jsonbitmapentity = new JsonObject();
				   jsonbitmapentity.addProperty("messageid", bitmapentity.messageid);
				   jsonbitmapentity.addProperty("rotate", bitmapentity.rotate);
				   jsonbitmapentity.addProperty("xaxis", bitmapentity.xaxis);
				   jsonbitmapentity.addProperty("yaxis", bitmapentity.yaxis);
				   jsonbitmapentity.addProperty("width", bitmapentity.width);
				   jsonbitmapentity.addProperty("height", bitmapentity.height);
				   templateBitmap.add(jsonbitmapentity);
			   }
			   jsontemplate.add("image", templateBitmap);
		   }else{
			   jsontemplate.add("image", new JsonArray());
		   }
		   template.add(jsontemplate);
	   }
	   json.add("template", template);
	   return json.toString();
   }
   
   /**
    * Returns true when any entry has an empty messageid; an empty list returns false.
    */
   public boolean isNull(List<BitmapEntity> bitmaplist) {
	   boolean result = false;
	   for (int i = 0; i < bitmaplist.size(); i++) {
		   if(TextUtils.isEmpty(bitmaplist.get(i).messageid)) {
			   result = true;
			   break;
		   }
	   }
	   return result;
   }
   
   /**
    * Recomputes the display and currentPrice, all in hundredths. Example: price 40, payNum 2 and a
    * 1000-point balance with no coupon give price 8000, a cap of 1000 points (shown as 10.00 元),
    * and 6980 owed when points are used.
    */
   public void showPrice(boolean isYouhui,boolean isIntegeral) {
	  if(MyApplication.getInstance().getCurrentModel() != null){
		 DecimalFormat format = new DecimalFormat("#0.00");
		float price = MyApplication.getInstance().getCurrentModel().price*payNum*100;
		
		pay_price.setText("￥" + format.format(price/100));
		float youhui = 0;
		float integeral = 0;
		if(isYouhui){
			// For a rate coupon the reduction follows the current quantity: a rate of 0.2 at 40 ×
			// 2 gives quanjuan 16, which is a youhui of 1600.
			if(discountRate > 0) {
				quanjuan = discountRate*MyApplication.getInstance().getCurrentModel().price*payNum;
			}
			youhui = quanjuan*100;
			if(types==-1) {				
				pay_img.setText("￥"+quanjuan);
			}else{				
				pay_img.setText(types+"折");
			}
			// Points can cover at most what the coupon leaves, never below 0: 8000 − 1600 leaves
			// 6400, so a 10000-point balance is capped at 6400.
			float tempprice = price>=youhui?price-youhui:0;
			if(integral > tempprice) {
				integeral = tempprice;
			}else{
				integeral = integral;
			}
		}else {
			// Without a coupon, points are capped at the full price.
			if(integral > price) {				
				integeral = price;
			} else  {				
				integeral = integral;
			}
		}
		// When some points can be used, the count and its value are shown; otherwise the raw
		// balance is shown.
		if(integeral>0) {	String src = "可用<font color='#ee4a4a'>"+(int)integeral+"</font>积分,可以抵扣<font color='#ee4a4a'>"+format.format(integeral/(float)100)+"</font>元";
		integration_money_show.setText(Html.fromHtml(src));
		}else {
			integration_money_show.setText("您有拥有的积分："+integral);
		}
		
		// currentIntegration is cleared first, so unticking points sends useintegral 0.
		currentIntegration = 0;
		float total;
		if(isIntegeral) {//使用积分
			if(isYouhui) {//使用优惠码					
				total = youhui+integeral;
			}else {
				total = integeral;
			}
			currentIntegration = integeral;
		}else {
			if(isYouhui) {//使用优惠码					
				total = youhui;
			}else {
				total = 0;
			}
		}
		// Discounts that reach or exceed the price make the order free: currentPrice becomes 0,
		// and the submit paths then skip payment.
		if(total>=price) {
			currentPrice = 0;//为0，免费
			make_photo_num_price.setText(format.format(currentPrice/(float)100)+"元");
		}else {
			currentPrice = price - total;
			make_photo_num_price.setText(format.format(currentPrice/(float)100)+"元");
		}
	  }
   }
   
	/**
	 * For TYPE_ZHIFUBAO this builds the pay entity from currentPrice as a plain float string, in
	 * hundredths, and starts baoPay; it acts only when something is owed.
	 */
	public void payAction(int paytype) {
		if(currentPrice > 0) {
			switch (paytype) {
			case TYPE_ZHIFUBAO: //支付宝支付
				buildPayEntity(MyApplication.getInstance().getCurrentModel().photoname, MyApplication.getInstance().getCurrentModel().photoname+"成长纪念册", currentPrice+"", ordercode);		
				baoPay();
				break;
			case TYPE_WEIXIN: //微信支付
				break;
			}	
		}
	}
	
	/**
	 * The body falls back to the subject when it is empty.
	 */
	private void buildPayEntity(String name, String body, String totalPrice, String trade_no) {
		payEntity = new PayEntity();	
		payEntity.setSubject(name);
		if(TextUtils.isEmpty(body)) {
			payEntity.setBody(name);			
		}else {			
			payEntity.setBody(body);
		}
		payEntity.setOut_trade_no(trade_no);
		payEntity.setTotal_fee(totalPrice);
	}
	
	private void baoPay() {
		// Starts the payment only when a pay entity exists. Success and failure open the result
		// screen with 1 or 0, and the in-progress and check messages are only shown as toasts.
		if(payEntity != null){
			PayService serive =new PayService(payEntity, this, new PayService.CallBack() {
				
				@Override
				public void success(String message) {
					payResultForActivity(1);
				
				}
				
				@Override
				public void paying(String message) {
					base.toast(message);
				
				}
				
				@Override
				public void failure(String message) {
					payResultForActivity(0);
				
				}
				
				@Override
				public void check(String message) {
					base.toast(message);	
				}
			});
			serive.pay();
		}
   }
	/**
	 * Checks a coupon code for the product and, if it is accepted, applies it and recomputes the
	 * price.
	 */
	public void couponCode(final String productid,final String couponcode) {
		loadDateFromNet("getCouponCodeApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				map.put("productid", productid);
				map.put("couponcode", couponcode);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams requestType) {
				requestType.DialogMessage="正在验证优惠码...";
			}
		}, new WebService.CallBack() {

			@Override
			public void success2(JSONObject object) {
				
			}

			@Override
			public void success(JsonObject object) {
				
				JsonArray json = GUtils.getAsJsonArray(object, "info");
				// Only the first entry of info is read; a missing info array changes nothing.
				if(json!=null){
					JsonObject jsonject=json.get(0).getAsJsonObject();
					String status = GUtils.getString(jsonject, "status","0");
					String describe = GUtils.getString(jsonject, "describe","");
					String Couponcode = GUtils.getString(jsonject, "couponcode","");
					String price = GUtils.getString(jsonject, "price","");
					String type = GUtils.getString(jsonject, "type","");
					// A status of "1" means the coupon is accepted; any other value removes the
					// current coupon and shows the server's describe text.
					if(status.equals("1")){
						if(!TextUtils.isEmpty(type)){
							// Type "1" is a fixed reduction in price units, and discountRate is
							// set to 0 so that showPrice keeps it as given.
							if(type.equals("1")){
								quanjuan=Float.parseFloat(price);
								discountRate=0;
								isyouhuiSelect=true;
								rela_1.setVisibility(View.VISIBLE);
								showPrice(isyouhuiSelect, isintegralSelect);
								// Runs after showPrice, so pay_price shows the raw total followed
								// by 减 instead of the formatted total.
								pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum+"减");
							}else if(type.equals("2")){
								// Type "2" is a rate: a price of "0.8" gives zhekou 0.2, which at
								// 40 × 2 becomes a reduction of 16, while types 0.8 is shown as
								// 0.8折.
								DecimalFormat formater = new DecimalFormat ( "#.##" ) ;
								float zhekou = Float.parseFloat(formater.format(1-Double.parseDouble(price)));
								quanjuan=zhekou*MyApplication.getInstance().getCurrentModel().price*payNum;
								discountRate=zhekou;
								isyouhuiSelect=true;
								rela_1.setVisibility(View.VISIBLE);
								types=Float.parseFloat(formater.format(Double.parseDouble(price)));
								showPrice(isyouhuiSelect, isintegralSelect);
								pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
							}
						}
					}else{
						// A rejected code hides the coupon row and recomputes the price with
						// points only.
						isyouhuiSelect=false;
						rela_1.setVisibility(View.INVISIBLE);
						showPrice(isyouhuiSelect, isintegralSelect);
						pay_price.setText("￥"+MyApplication.getInstance().getCurrentModel().price*payNum);
						base.toast(describe);
					}
				}
			}
			@Override
			public void failure(String message) {
			}
		});
		
	}
	
}
