/*
 * Lets the user bind a new car or edit an existing one. Edit mode is chosen when the intent
 * carries a serialized UserCarsMessage under "USERCARSMESSAGE", and it is kept in the static
 * AppContext.isEditStatus, which init and addCarSavaPost read and onDestroy resets. Brand, series
 * and model are picked in that order through three selection activities whose results come back in
 * onActivityResult. The plate's first character comes from a popup of buttons, and the purchase
 * date comes from a date picker that rejects future dates. Saving checks the fields locally, then
 * calls AddCarTask to update or add; each success leaves the screen for another activity.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.AddCarTask;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DateUtils;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.mh.yunfangdao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 汽车绑定界面<br/>
 */
public class AddCar extends BaseActivity implements OnClickListener{

	/**
	 * Clickable rows that open the brand, series and model pickers and the date dialog; init
	 * registers this activity as their click listener.
	 */
	private LinearLayout ll_car_brands/** 选择车品牌 */,ll_car_system/** 选择车系 */,ll_car_type/** 选择车型 */,ll_shop_datetime/** 购车日期 */;

	private ImageView helpful_engine/** 查看发动机帮助 */,helpful_vin/** 查看vin帮助 */;
	/**
	 * Id passed to showDialog when the date row is clicked and matched again in onCreateDialog.
	 */
	protected static final int DATE_DIALOG_ID = 0;
	/**
	 * Progress dialog shown at the start of addCarSavaPost and dismissed on every validation
	 * failure and in both network callbacks.
	 */
	private Dialog dialog;
	//设计上分开显示的车牌号 汉字与字符
	private TextView tv_car_card_head/** 选择车牌 */,tv_car_brands/** 车品牌 */,tv_car_system/** 车系 */,tv_car_type/** 车型 */,tv_shop_datetime/** 购车日期 */;
	private EditText edit_car_card/** 车牌 */,edit_vin,editText_car_bind_engine/** 发动机号 */;
	/**
	 * Ids and titles of the chosen brand, series and model, sent with the save request and
	 * forwarded to the next picker; in edit mode they start from the stored car, and vehicleId is
	 * only ever set there.
	 */
	private String carCardId,carSystemId,CarModelId,carCardTitle,carSystemTitle,carModelTitle,carCardIcon_url,vehicleId;
	private Button btn_car_bind_save /** 保存车辆按钮 */;

	/** 当前的 年、月、日  */
	private int mYear, mMonth, mDay;
	// 弹出框 
	private PopupWindow pop = null;
	/**
	 * Row inside the popup that is animated in when the popup opens; every close path clears its
	 * animation.
	 */
	private LinearLayout ll_popup; 
	/**
	 * Kept so the plate-prefix popup can be anchored to this screen's root with showAtLocation.
	 */
	private View parentView;
	private TextView tv_title_center,tv_title_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.add_manage_car, null);
		setContentView(parentView);
		// Only the presence of the extra decides between edit and add mode.
		if(getIntent().getSerializableExtra("USERCARSMESSAGE")!=null){
			AppContext.isEditStatus = true;
		}else{
			AppContext.isEditStatus = false;
		}
		// init must run before fillEditData, because it looks up the views that fillEditData
		// writes into, and it uses isEditStatus set just above to pick the dialog text, title and
		// button label.
		init();
		if(AppContext.isEditStatus){
			fillEditData((UserCarsMessage)getIntent().getSerializableExtra("USERCARSMESSAGE"));
		}
	}
	
	/**
	 * Copies a stored car into the form and into the id fields used by the pickers and the save
	 * request.
	 */
	private void fillEditData(UserCarsMessage userCarsMessage){
		//品牌
		tv_car_brands.setText(userCarsMessage.getBrandName());
		tv_car_system.setText(userCarsMessage.getStyleName());
		tv_car_type.setText(userCarsMessage.getModelName());
		//传递参数   类型id品牌id车系id车型id
		carCardId =userCarsMessage.getBrandId();
		carCardTitle =userCarsMessage.getBrandName();
		carCardIcon_url =userCarsMessage.getVehicleLogo();
		carSystemId = userCarsMessage.getStyleId();
		vehicleId = userCarsMessage.getVehicleId();
		CarModelId = userCarsMessage.getModelId();
		// The plate is split so that the first character goes into the prefix view and the rest
		// into the edit box, e.g. "X123456" gives "X" and "123456"; an empty plate leaves both
		// blank.
		tv_car_card_head.setText(StringUtils.isEmpty(userCarsMessage.getLicensePlate())?"":userCarsMessage.getLicensePlate().substring(0,1));//取首个字符串
		edit_car_card.setText(StringUtils.isEmpty(userCarsMessage.getLicensePlate())?"":userCarsMessage.getLicensePlate().substring(1));//取除了首字符传，而不是取首字符 
		edit_vin.setText(userCarsMessage.getVin());
		editText_car_bind_engine.setText(userCarsMessage.getEngineNumber());
		tv_shop_datetime.setText(userCarsMessage.getPurchaseTime());
	}

	/**
	 * 初始化数据
	 */
	private void init(){
		// The progress text differs between editing and adding.
		if (AppContext.isEditStatus) {
			dialog= DialogFactory.creatRequestDialog(AddCar.this,"正在修改车辆");
		}else{
			dialog= DialogFactory.creatRequestDialog(AddCar.this,"正在添加车辆");
		}

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(AppContext.isEditStatus?R.string.mh_edit_car:R.string.mh_add_car);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCar.this.finish();
			}
		});
		//车品牌
		ll_car_brands = findView(R.id.ll_car_brands);
		ll_car_brands.setOnClickListener(this);
		//车系
		ll_car_system = findView(R.id.ll_car_system);
		ll_car_system.setOnClickListener(this);
		//车型
		ll_car_type = findView(R.id.ll_car_type);
		ll_car_type.setOnClickListener(this);
		//购车日期
		ll_shop_datetime = findView(R.id.ll_shop_datetime);
		ll_shop_datetime.setOnClickListener(this);
		//购车品牌
		tv_car_brands= findView(R.id.tv_car_brands);
		//车系
		tv_car_system= findView(R.id.tv_car_system);
		//车型
		tv_car_type= findView(R.id.tv_car_type);
		//购车日期
		tv_shop_datetime=  findView(R.id.tv_shop_datetime);

		edit_car_card = (EditText)findViewById(R.id.edit_car_card);
		tv_car_card_head=(TextView)findViewById(R.id.tv_car_card_head);
		tv_car_card_head.setOnClickListener(this);
		//vin帮助
		helpful_vin= findView(R.id.helpful_vin);
		helpful_vin.setOnClickListener(this);
		//引擎帮助
		helpful_engine= findView(R.id.helpful_engine);
		helpful_engine.setOnClickListener(this);
		// Popup for choosing the plate prefix; it is focusable and outside-touchable with a
		// background drawable, so a touch outside it closes it.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.widget_add_car_belong_dialog, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup_btn);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
		Button okButton = (Button) view.findViewById(R.id.dialog_ok_btn);
		//取消
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// A tap on the popup's outer container also closes it.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// The four rows are read by child index: 9, 9, 9 and 5 buttons. Each row must have at
		// least that many Button children, or the cast or the listener call fails. Each button
		// gets a btnListener that copies its label into the prefix view.
		LinearLayout llLayout1 = (LinearLayout) view.findViewById(R.id.ll_1);
		String[] arr = new String[9];
		for (int i = 0; i < 9; i++) {
			Button bt = (Button) llLayout1.getChildAt(i);
			arr[i] = bt.getText().toString();
			bt.setOnClickListener(new btnListener(bt));
			System.out.println(arr[i]);
		}

		LinearLayout llLayout2 = (LinearLayout) view.findViewById(R.id.ll_2);
		for (int i = 0; i < 9; i++) {
			Button bt = (Button) llLayout2.getChildAt(i);
			bt.setOnClickListener(new btnListener(bt));
			System.out.println(arr[i]);
		}

		LinearLayout llLayout3 = (LinearLayout) view.findViewById(R.id.ll_3);
		for (int i = 0; i < 9; i++) {
			Button bt = (Button) llLayout3.getChildAt(i);
			bt.setOnClickListener(new btnListener(bt));
			System.out.println(arr[i]);
		}

		LinearLayout llLayout4 = (LinearLayout) view.findViewById(R.id.ll_4);
		for (int i = 0; i < 5; i++) {
			Button bt = (Button) llLayout4.getChildAt(i);
			bt.setOnClickListener(new btnListener(bt));
			System.out.println(arr[i]);
		}

		// 得到当前的日期
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		//vin
		edit_vin = (EditText)findViewById(R.id.editText_car_bind_vin);
		editText_car_bind_engine= (EditText)findViewById(R.id.editText_car_bind_engine);

		btn_car_bind_save  = (Button)findViewById(R.id.btn_car_bind_save);
		btn_car_bind_save.setOnClickListener(this);
		// Edit mode saves in place; add mode leads on to the next step.
		btn_car_bind_save.setText(AppContext.isEditStatus?"保存":"下一步");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * 不足2位补零
	 * @param value
	 * @return
	 */
	private String coveredLength(Integer value) {
		String padded;
		if (value.toString().length() == 1) {
			padded = "0" + value;
		} else {
			padded = value + "";
		}
		return padded;
	}

	/**
	 * The picked values are stored in mYear, mMonth and mDay before the future check, so a
	 * rejected date still replaces them, although the label keeps its old text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			//判断选择的时间是否大于当前时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Builds a full timestamp so it can be compared with now. For example, month index
				// 0 and day 5 give "-01-05", followed by the string from
				// DateUtils.getFomatDateHour, which must fit HH:mm:ss to parse. On a
				// ParseException the stack trace is printed and the label is not updated.
				long pickedTime = sdf.parse(mYear + "-" +coveredLength(mMonth+1) + "-"+coveredLength(mDay) + " "+ DateUtils.getFomatDateHour()).getTime();
				if (pickedTime > System.currentTimeMillis()) {
					Toasttool.showToast(AddCar.this, "购车日期要小于当前时间");
				} else {
					updateDisplay();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Request codes for the brand, series and model pickers, matched in onActivityResult.
	 */
	public static final int REQUEST_BRAND = 1, REQUEST_STYLE = 2 , REQUEST_MODEL = 3;  
	
	/**
	 * The text is not zero-padded. For example, month index 2 and day 7 give "...-3-7", and this
	 * text is sent as the purchase date exactly as shown.
	 */
	private void updateDisplay() {
		this.tv_shop_datetime.setText(
				new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear)
				.append("-")
				.append(mMonth + 1)
				.append("-")
				.append(mDay));

	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// 选择页未返回结果（0 且无数据）时保持原值
		if (data == null) {
			return;
		}
		// Each case reads the extras under the keys its picker sets. The brand icon is prefixed
		// with Constants.IMG_URL here, and the prefix is stripped again when the cached car is
		// updated after an edit.
		switch (requestCode) {  
		case REQUEST_BRAND:  
			switch (resultCode) {  
			// Only result code 0 with data is handled. Otherwise the fields stay as they were.
			case 0: 
				carCardTitle = data.getStringExtra("carCardTitle_title");
				String carCard_imag = data.getStringExtra("carCardIcon_url");
				carCardIcon_url = Constants.IMG_URL+carCard_imag;
				carCardId = data.getStringExtra("carCard_ID");
				L.i(TAG, carCardTitle);
				L.i(TAG, carCardIcon_url);
				L.i(TAG, carCardId);
				tv_car_brands.setText(carCardTitle);
				break;  
			}  
			break;  
		case REQUEST_STYLE: 
			switch (resultCode) {  
			case 0:  
				carSystemTitle = data.getStringExtra("carSystem_title");
				carSystemId = data.getStringExtra("carSystem_id");
				tv_car_system.setText(carSystemTitle); 
				break;  
			}  
			break;  
		case REQUEST_MODEL: 
			switch (resultCode) {  
			case 0: 
				carModelTitle = data.getStringExtra("CarModeTitle");
				CarModelId = data.getStringExtra("CarModel_id");
				tv_car_type.setText(carModelTitle); 
				break;  
			}  
			break;  
		}  
	}  
	private static final String TAG = "AddCar================";
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// A new brand resets the series and model labels to their placeholders, so the placeholder
		// check in addCarSavaPost forces both to be picked again. The old ids stay until new picks
		// arrive.
		case R.id.ll_car_brands:
			tv_car_system.setText("请选择车辆车系");
			tv_car_type.setText("请选择车辆车型");
			intent.setClass(AddCar.this, CarCardSelected.class);
			startActivityForResult(intent, REQUEST_BRAND);
			break;
		case R.id.ll_car_system:
			L.d("车系", "选择车系");
			// A brand counts as chosen when its label is no longer the placeholder; in edit mode
			// the label holds the stored brand name, so the check passes.
			if(StringUtils.isEquals("请选择车辆品牌", tv_car_brands.getText().toString())){
				Toasttool.showToast(AddCar.this, "请先选择车辆品牌");
			}else{
				L.d("车系", carCardId.toString());
				L.d("车系", carCardIcon_url.toString());
				tv_car_type.setText("请选择车辆车型");
				intent.putExtra("carCard_ID", carCardId);
				intent.putExtra("carCardTitle_title", carCardTitle);
				intent.putExtra("carCardIcon_url",carCardIcon_url);
				intent.setClass(AddCar.this, CarStylesSelected.class);
				startActivityForResult(intent, REQUEST_STYLE);
				
			}
			break;
		case R.id.ll_car_type:
			if(StringUtils.isEquals("请选择车辆车系", tv_car_system.getText().toString())){
				Toasttool.showToast(AddCar.this, "请先选择车辆车系");
			}else{
				// The series title is taken from the label, not from carSystemTitle, because in
				// edit mode only the label is filled.
				intent.putExtra("carSystem_ID", carSystemId);
				intent.putExtra("carSystem_title", tv_car_system.getText().toString());
				intent.setClass(AddCar.this, CarModelSelected.class);
				startActivityForResult(intent, REQUEST_MODEL);
				
			}
			break;
		case R.id.tv_car_card_head:
			// Starts the slide-in animation on the button row, then shows the popup at the bottom
			// of the screen.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));   
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.helpful_vin:
			showHelpWindow(1);
			break;
		case R.id.helpful_engine:
			showHelpWindow(2);
			break;
		case R.id.ll_shop_datetime:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_car_bind_save:
			addCarSavaPost();
			
			break;
		}
	}
	
	@SuppressWarnings("static-access")
	private void showHelpWindow(int helpType) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(AddCar.this).create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(R.layout.pop_driving_ask);
		mAlertDialog.setCancelable(true);
		ImageView imageView = (ImageView) mAlertDialog.findViewById(R.id.iv_center);
		switch (helpType) {
		case 1:
			imageView.setImageResource(R.drawable.help_vin);
			break;
		case 2:
			imageView.setImageResource(R.drawable.help_engine);
			break;
		default:
			break;
		}
	}
	/**
	 * 添加车辆
	 */
	private void addCarSavaPost(){
		dialog.show();
		String plateName = tv_car_card_head.getText().toString()+edit_car_card.getText().toString(),
				purchaseDate = tv_shop_datetime.getText().toString(),engine_number = editText_car_bind_engine.getText().toString(),vin = edit_vin.getText().toString();

		if(vin.length() !=17){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "请输入17位VIN码");
			return;
		}else if(plateName.length() !=7){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "车牌长度为6位");
			return;
		}else if(!StringUtils.isCarnumberNO( plateName)){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "请输入合法的车牌号码    应由大写字母和数字组成");
			return;
		}else if(StringUtils.isEmpty(purchaseDate) ){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "购车日期不能为空");
			return;
		}else if(engine_number.length()< 6 | engine_number.length()> 17 ){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "请输入发动机号6-17位");
			return;
		}

		if(!Tools.isNetworkAvailable(this)){
			dialog.dismiss();
			Toasttool.showToast(AddCar.this, "当前网络无连接");
		}else{
			// Each picker label must be neither empty nor still its placeholder.
			if(StringUtils.isEmpty(tv_car_brands.getText().toString()) || StringUtils.isEquals("请选择车辆品牌", tv_car_brands.getText().toString())
					|| StringUtils.isEmpty(tv_car_system.getText().toString()) || StringUtils.isEquals("请选择车辆车系", tv_car_system.getText().toString())
					|| StringUtils.isEmpty(tv_car_type.getText().toString()) || StringUtils.isEquals("请选择车辆车型", tv_car_type.getText().toString())){
				dialog.dismiss();
				Toasttool.showToast(AddCar.this, "输入项不能为空");
			}else{
				if(AppContext.isEditStatus){ //修改 
					// The update sends the same fields as an add, plus the vehicleId of the car
					// being edited.
					new AddCarTask().updateVehicleBoundInfo("5723648",
							CarModelId, 
							carCardId, 
							carSystemId, 
							vin, 
							engine_number, 
							plateName, 
							purchaseDate, 
							vehicleId, 
							new HttpBackListener() {
						
						@Override
						public void onSuccess(String result) {
							dialog.dismiss();
							Toasttool.showToast(getApplicationContext(), "修改成功");
							// The cached car with the same vehicleId is updated in place to match
							// what was just sent. If that car has choose flag "1", it also becomes
							// mUserChoicedCar and the car-status refresh and "IsHaveCar" are broadcast.
							for(UserCarsMessage car : AppContext.mCarMessageList){
								if(StringUtils.isEquals(vehicleId, car.getVehicleId())){
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setModelId(CarModelId);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setBrandId(carCardId);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setStyleId(carSystemId);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setModelName(tv_car_type.getText().toString());
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setBrandName(tv_car_brands.getText().toString());
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setStyleName(tv_car_system.getText().toString());
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setVin(vin);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setEngineNumber(engine_number);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setLicensePlate(plateName);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setPurchaseTime(purchaseDate);
									AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car)).setVehicleLogo(carCardIcon_url.replace(Constants.IMG_URL, ""));
									if(StringUtils.isEquals(car.getChoseFlag(), "1")){
										 AppContext.mUserChoicedCar = AppContext.mCarMessageList.get(AppContext.mCarMessageList.indexOf(car));
										 Intent intent = new Intent();
										 intent.setAction(Constants.REFRESHCARSTATUS);
										 sendBroadcast(intent);
										 intent.setAction("IsHaveCar");
										 sendBroadcast(intent);
									}
								}
							}
							// After a successful edit the screen opens MainActivity and closes
							// itself.
							Intent intent=new Intent(AddCar.this,MainActivity.class);
							startActivity(intent);
							finish();
						}
						@Override
						public void onFail(int statusCode, String data) {
							dialog.dismiss();
							ErrorHintUtil.hintEnter(2, AddCar.this, statusCode, data);
						}
					});
				}else{  //添加
					// Cleared before the add request is sent.
					AppContext.upDateCarList = false;
					new AddCarTask().addVehicleBoundInfo("5723648",
							CarModelId,
							carCardId,
							carSystemId,
							vin,
							engine_number,
							plateName,
							purchaseDate, new HttpBackListener() {

						@Override
						public void onSuccess(String result) {
							dialog.dismiss();
							L.i(TAG, result);
							// The success result string is forwarded as the new car's "vehicleId"
							// to BindCarManage.
							Intent intent = new Intent(AddCar.this,BindCarManage.class);
							intent.putExtra("vehicleId", result);
							startActivity(intent);
							finish();
						}

						@Override
						public void onFail(int statusCode, String data) {
							dialog.dismiss();
							ErrorHintUtil.hintEnter(2, AddCar.this, statusCode, data);
						}
					});
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Resets the static flag so it does not stay true after this screen is gone.
		AppContext.isEditStatus =false;
		super.onDestroy();
	}
	/**
	 * Holds its own button so that a click copies that button's label into the prefix view and
	 * then closes the popup, as the other close paths do.
	 */
	class btnListener implements OnClickListener {
		private Button btn;

		private btnListener(Button btn) {
			this.btn = btn;
		}

		@Override
		public void onClick(View v) {
			tv_car_card_head.setText(btn.getText().toString());
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	}
	
}
