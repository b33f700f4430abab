/*
 * Shows one hospital's home page: name, level, rank, patient count, picture, a favourite toggle
 * and a grid of feature modules. The hospital id comes from the fragment arguments or from saved
 * state. HospitalHomeTask then fetches the detail, the feature config and the favourite id in the
 * background, and on success fills the views and builds the brief entity. Module taps go from
 * onItemClick to dealAction, which starts other screens, asks for login first for some actions, or
 * shows a prompt before navigation when Wi-Fi is off. The faverId field drives the favourite icon,
 * and each successful favourite change ends by running getFavTask, which resets faverId and
 * redraws the icon.
 */
package com.talvetor.guahao.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.hospital.navigation.HospitalNavigationActivity;
import com.talvetor.guahao.hospital.navigation.NetStateUtil;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.prescription.QueryPrescriptionListActivity;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.reports.GetReports;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.NoScrollGridView;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.guahao.waittingDiagnose.WaittingDiagnose;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Listens for three kinds of input: taps on grid items, clicks on the back and favourite icons,
 * and the sure/cancel buttons of the navigation prompt popup.
 */
public class HospitalHomeFragment extends RoboSherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CenterPopupView.PopupListener{
	/**
	 * The Bundle keys carry the class name as a prefix so they do not clash with other entries in
	 * saved state; key_hospitalId is used both for the arguments and for saved state.
	 */
	private static final String key_brief = "com.talvetor.guahao.hospital.HospitalHomeFragment.key_brief";
	private static final String key_entity = "com.talvetor.guahao.hospital.HospitalHomeFragment.key_entity";
	private static final String key_hospitalId = "com.talvetor.guahao.hospital.HospitalHomeFragment.key_hospitalId";

	@InjectView(R.id.hospital_home_back)
	private ImageView backIv;
	@InjectView(R.id.hospital_home_collect)
	private ImageView collectIv;
	@InjectView(R.id.hospital_home_name_tv)
	private TextView nameTv;
	@InjectView(R.id.hospital_home_level_tv)
	private TextView levelTv;
	@InjectView(R.id.hospital_home_pic_iv)
	private ImageView hospitalIv;
	@InjectView(R.id.hospital_home_rank)
	private TextView rankTv;
	@InjectView(R.id.hospital_home_num_tv)
	private TextView numTv;
	@InjectView(R.id.hospital_home_num_info)
	private TextView infoTv;
	@InjectView(R.id.hospital_modules_scroll)
	private NoScrollGridView modulesView;
	@InjectView(R.id.hospital_home_father)
	private ScrollView fatherView;
	
	/**
	 * Built in HospitalHomeTask.onSuccess and passed to DeptListActivity; it is saved and restored
	 * together with the entity.
	 */
	private HospitalBriefEntity brief;
	/**
	 * Assigned inside the background call(); its module list is the same list that grid positions
	 * index in onItemClick.
	 */
	private HospitalEntity entity;
	@Inject
	private IGuahaoServerStub mStub;
	private String hospitalId;
	private String Guice_Key = "key_hospital_home";
	private GuahaoApplication app;
	private boolean hasNavigation = false;
	/**
	 * An empty string means the hospital is not followed; otherwise it holds the value returned by
	 * getFav. It stays null until a task sets it.
	 */
	private String faverId;
	/**
	 * onActivityResult refreshes the favourite state only for this request code with RESULT_OK.
	 */
	private final int RequestCode_Login = 1;

	public static Fragment getInstance(String hospitalId){
		Fragment fragment = new HospitalHomeFragment();
		Bundle bundle = new Bundle();
		// Stored with putSerializable but read back with getString, which works because the stored
		// value is a String.
		bundle.putSerializable(key_hospitalId, hospitalId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hospital_home_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		app = (GuahaoApplication) getActivity().getApplication();
		// On first creation only the id is known. After recreation the saved brief and entity fill
		// the fields until the new task replaces them.
		if(savedInstanceState == null){
			hospitalId = getArguments().getString(key_hospitalId);
		}else{
			brief = (HospitalBriefEntity) savedInstanceState.getSerializable(key_brief);
			hospitalId = savedInstanceState.getString(key_hospitalId);
			entity = (HospitalEntity) savedInstanceState.getSerializable(key_entity);
		}
		backIv.setOnClickListener(this);
		collectIv.setOnClickListener(this);
		// The detail task runs on every view creation, including after a restore, so the shown
		// data is always fetched again.
		new HospitalHomeTask(getActivity()).execute();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(key_brief, brief);
		outState.putSerializable(key_entity, entity);
		outState.putString(key_hospitalId, hospitalId);
	}
	
	/**
	 * 处理收藏
	 */
	private void dealCollect() {
		// Expects faverId to be non-null, so it is only called after one of the tasks has assigned
		// it.
		if(faverId.equals("")){
			collectIv.setImageResource(R.drawable.hospital_home_collect_false);
		}else{
			collectIv.setImageResource(R.drawable.hospital_home_collect_true);
		}
	}
	
	/**
	 * 生成所有模块，已开通的可用，未开通的置灰
	 * @param opens
	 * @return
	 */
	private ArrayList<HospitalModules> dealModules(ArrayList<String> opens) {
		//导航、医生、预约、简介模块始终开放
		opens.add("daohang");
		opens.add("yisheng");
		opens.add("yuyue");
		opens.add("jianjie");
		String[] titles = getResources().getStringArray(R.array.hospital_modules_title);
		String[] description = getResources().getStringArray(R.array.hospital_modules_description);
		String[] actions = getResources().getStringArray(R.array.hospital_modules_action);
		ArrayList<HospitalModules> modules = new ArrayList<HospitalModules>();
		// The three resource arrays are read in parallel by index, so description and actions must
		// be at least as long as titles. A module is open only if its action is in opens: with
		// "paihao" missing from the server list, that module is greyed and tapping it shows a
		// toast.
		for (int i = 0; i < titles.length; i++) {
			HospitalModules module = new HospitalModules();
			module.setTitleRes(titles[i]);
			module.setDescriptionRes(description[i]);
			String action = actions[i];
			module.setAction(action);
			module.setOpen(opens.contains(action));
			modules.add(module);
		}
		return modules;
	}
	
	private void showInfo(HospitalEntity entity){
		nameTv.setText(entity.getHospitalName());
		levelTv.setText(entity.getHospitalLevel());
		rankTv.setText(entity.getHospitalRank());
		// A null or empty patient count is shown as "0" instead of going through dealNum.
		if(entity.getHospitalPatientNum()!=null&&!entity.getHospitalPatientNum().equals("")){
			numTv.setText(dealNum(entity.getHospitalPatientNum()));			
		}else{
			numTv.setText("0");
		}
		infoTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当患者数字大于一万的时候
	 * @return
	 */
	private String dealNum(String patientNum){
		// Values below 10000, and strings that fail to parse, are returned unchanged. For example,
		// "9999" stays "9999" and "abc" stays "abc".
		int num;
		try {
			num = Integer.parseInt(patientNum);
			if(num<10000){
				return patientNum;
			}
		} catch (Exception e) {
			return patientNum;
		}
		// The tenths digit is truncated, not rounded. 123456 gives 123%10=3, so "12.3万"; 120000
		// gives 120%10=0, so "12万"; 129999 gives "12.9万".
		if(num/1000%10 == 0){
			patientNum = (num/10000)+ "万";
		}else{
			patientNum = (num/10000)+"."+(num/1000%10)+"万";
		}
		return patientNum;
	}
	
	private void showScroll(HospitalEntity entity){
		// The adapter gets the same list that onItemClick reads, so grid positions line up with
		// module indexes.
		HospitalModulesAdapter adapter = new HospitalModulesAdapter(getActivity(), entity.getHospModules());
		modulesView.setAdapter(adapter);
		modulesView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HospitalModules modules = entity.getHospModules().get(position);
		if(modules.isOpen()){
			String action = modules.getAction();
			dealAction(action);
		}else{
			ToastUtils.show(getSherlockActivity(),R.string.hospital_modules_unopen);
		}
	}
	
	/**
	 * 处理各个模块对应的动作
	 * @param action
	 */
	private void dealAction(String action){
		// These two actions use brief, which is set in the same onSuccess as the views, so the
		// entity check also means that brief exists.
		if("yuyue".equals(action) || "yisheng".equals(action)){
			if(entity != null){
				startActivity(DeptListActivity.createIntent(brief, false));
			}
		}else if("paihao".equals(action)){
			// Actions that need an account send the user to login first. After a successful login
			// only the favourite state is refreshed, so the user has to tap the module again.
			if(mStub.isLogined()){
				Intent intent = new Intent(getActivity(), WaittingDiagnose.class);
				intent.putExtra("HospitalId",hospitalId);
				startActivity(intent);
			}else{
				startActivityForResult(LoginActivity.createIntent(), RequestCode_Login);
			}
		}else if("baogaodan".equals(action)){
			if(mStub.isLogined()){
				Intent intent = new Intent(getActivity(), GetReports.class);
				intent.putExtra("HospitalId",hospitalId);
				startActivity(intent);
			}else{
				startActivityForResult(LoginActivity.createIntent(), RequestCode_Login);
			}
		}else if("chufang".equals(action)){
			if(mStub.isLogined()){
				Intent intent = new Intent(getActivity(),QueryPrescriptionListActivity.class);
				intent.putExtra("HospitalId",hospitalId);
				startActivity(intent);
			}else{
				startActivityForResult(LoginActivity.createIntent(), RequestCode_Login);
			}
		}else if("daohang".equals(action)){
			turnMap();
		}else if("jianjie".equals(action)){
			Intent intent = HospitalBrief.createInstance(getActivity(), entity);
			startActivity(intent);
		}else if("fenzhen".equals(action)){
			Intent intent = new Intent(getActivity(),OrganChooseActivity.class);
			// The extra key here is lowercase "hospitalId", unlike the "HospitalId" key sent to
			// the other screens.
			intent.putExtra("hospitalId",hospitalId);
			startActivity(intent);
		}
	}
	
	private void turnMap() {
		// Navigation starts directly on Wi-Fi. Otherwise the prompt appears, and its sure()
		// callback starts the same navigation screen.
		if(NetStateUtil.isWifyConnect(getActivity())){
			startActivity(HospitalNavigationActivity.getIntent(getActivity(), entity));
		}else{
			promptDialog();
		}
	}
	
	/**
	 * 提示dialog
	 */
	@SuppressLint("ResourceAsColor")
	private void promptDialog() {
		CenterPopupView centerPv = new CenterPopupView(getActivity());
		String info = getResources().getString(R.string.hospital_home_navigation_prompt);
		String sure = getResources().getString(R.string.hospital_home_navigation_prompt_sure);
		String cancle = getResources().getString(R.string.hospital_home_navigation_prompt_cancle);
		// The colours are passed as resource ids, which is why the ResourceAsColor lint check is
		// suppressed on this method.
		centerPv.setBackColor(R.color.common_text_green, R.color.common_color_red, R.color.common_color_gray);
		centerPv.show(info, sure, cancle, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospital_home_back:
			getActivity().finish();
			break;
		case R.id.hospital_home_collect:
			collectClick();
			break;
		}
	}
	
	private void collectClick() {
		// When logged in, an empty faverId adds a favourite and a non-empty one asks before
		// deleting. When logged out, it goes to login, whose result triggers getFavTask.
		if(mStub.isLogined()){
			if("".equals(faverId)){
				addHospFav();
			}else{
				showDeleteDialog();
			}
		}else{
			Intent it = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(it, RequestCode_Login);
		}
	}
	
	/** 
	 * 显示删除的弹窗对话框 
	 */  
	private void showDeleteDialog(){  
		final PopWindowDialog pwd = new PopWindowDialog( getActivity(), new showDeleteDialogAdapter(getActivity(), true));  
		pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the adapter's only text row and triggers the delete. Any other
				// position just closes the dialog.
				switch (position) {
				case 0:
					deleteFav();
					pwd.disMiss();
					break;
				default:
					pwd.disMiss();
				}
			}
		});
	}   
	
	/**
	 * 关注医院
	 */
	private void addHospFav(){
		new addHospFavTask(getActivity()).execute();
	}
	
	private void deleteFav(){
		new deleteFavTask(getActivity()).execute();
	}

	/**
	 * Adds this hospital as a favourite, then fetches the new favourite id instead of using a
	 * return value, since call() returns null.
	 */
	class addHospFavTask extends ProgressRoboAsyncTask<String>{

		protected addHospFavTask(Activity context) {
			super(context);
		}
		@Override
		public String call() throws Exception {
			List<String> hospitalIds = new ArrayList<String>();
			hospitalIds.add(hospitalId);
			mStub.addHospFav(hospitalIds);
			return null;
		}
		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			new getFavTask(getActivity()).execute();
			ToastUtils.show(getActivity(), "关注成功");
			// Runs before getFavTask finishes, so the icon still reflects the old faverId. It is
			// redrawn when getFavTask's own onSuccess assigns the new id.
			dealCollect();
		}
		
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// A failed add marks the hospital as not followed, but the icon is not redrawn here.
			faverId = "";
		}
	}
	
	/**
	 * 
	 * 本类作用：取消关注
	 */
	class deleteFavTask extends ProgressRoboAsyncTask<String>{

		protected deleteFavTask(Activity context) {
			super(context);
		}
		@Override
		public String call() throws Exception {
			// Removes the favourite. On success getFavTask runs again to reset faverId and the
			// icon from the server's answer.
			mStub.deleteFavHospital(hospitalId);
			return null;
		}
		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			new getFavTask(getActivity()).execute();
			ToastUtils.show(getActivity(), "取消关注");
		}
	}
	
	/**
	 * 
	 * 本类作用：获取关注关系的id
	 */
	class getFavTask extends RoboAsyncTask<String>{

		protected getFavTask(Activity context) {
			super(context);
		}
		@Override
		public String call() throws Exception {
			// Runs in the background; onSuccess and onException then update faverId and the icon.
			// Any failure is treated as not followed.
			return mStub.getFav(hospitalId);
		}
		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			faverId = result;
			dealCollect();
		}
		@Override
		protected void onException(Exception e) throws RuntimeException {
			faverId = "";
			dealCollect();
			super.onException(e);
		}
	}
	
	/**
	 * Supplies the single-row list for the delete dialog. The isAddCancelBtn argument is not used,
	 * because true is always passed to the base class.
	 */
	private class showDeleteDialogAdapter extends BaseTextListSelectedAdapter{  
        
        private String[] arr = {"取消关注"};  
   
        public showDeleteDialogAdapter(Context context, boolean isAddCancelBtn) {
            super(context, true);  
        }  
         
        @Override  
        public Object getItem(int position) {  
            return arr[position];  
        }  
  
        @Override  
        protected int getItemsCount() {  
            return arr.length;  
        }  
  
        @Override  
        protected String getItemText(int position) {  
            return arr[position];  
        }  
 
        @Override  
        protected int getItemTextColor(int position) {  
            return HospitalHomeFragment.this.getResources().getColor(R.color.text_color_gray);  
        }  
 
        @Override  
        protected int getItemBg(int position) {  
            return 1;  
        }   
    }  

	/**
	 * call() runs in the background and fills the shared entity field; onSuccess then fills the
	 * views and the brief.
	 */
	class HospitalHomeTask extends ProgressRoboAsyncTask<HospitalEntity> {
		public HospitalHomeTask(Activity context) {
			super(context);
		}

		@Override
		public HospitalEntity call() throws Exception {
			entity = mStub.getHospitalDetail(hospitalId);
			ArrayList<ArrayList<String>> arrs = mStub.getFeatureConfig(hospitalId);
			// hasNavigation reflects only the server's feature list, because the check runs before
			// dealModules appends its always-present tokens.
			if(arrs.get(1).contains("daohang"))
			{
				entity.setHasNavigation(true);
			}
			ArrayList<HospitalModules> modules = dealModules(arrs.get(1));
			entity.setHospModules(modules);
			// A failure of type OperationFailedException while fetching the favourite id still
			// lets the page load as not followed. Other exceptions fail the whole task.
			try {
				if(mStub.isLogined()){
					entity.setFavorId(mStub.getFav(hospitalId));
				}else{
					entity.setFavorId("");
				}
			} catch (OperationFailedException e) {
				entity.setFavorId("");
			}
			return entity;
		}

		@Override
		protected void onSuccess(HospitalEntity entity) throws Exception {
			super.onSuccess(entity);	
			// The brief is rebuilt from each fresh entity. The department list screen receives
			// this object, not the entity.
			brief = new HospitalBriefEntity();
			brief.setHospId(entity.getHospitalId());
			brief.setHospAddr(entity.getHospitalAddress());
			try {
				// Coordinates that cannot be parsed fall back to 0,0 for both values.
				brief.setHospLatitude(Double.parseDouble(entity.getHospitalLatitude()));
				brief.setHospLongitude(Double.parseDouble(entity.getHospitalLongitude()));
			} catch (NumberFormatException e) {
				brief.setHospLatitude(0d);
				brief.setHospLongitude(0d);
			}
			brief.setHospLevel(entity.getHospitalLevel());
			brief.setHospName(entity.getHospitalName());
			showInfo(entity);
			showScroll(entity);
			ImageLoader loader = new ImageLoader(getActivity());
			loader.displayImageNoScaled(entity.getHeadPic(), hospitalIv);
			// Posting the scroll defers it until the scroll view has laid out its new content, so
			// the page opens at the top.
			fatherView.post(new ScrollRunnable());
			// faverId is assigned here on the main thread from the value fetched in call(), and
			// the icon is then drawn for the first time.
			faverId = entity.getFavorId();
			dealCollect();
		}
	}
	
	class ScrollRunnable implements Runnable{

		@Override
		public void run() {
			fatherView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Called by the navigation prompt's confirm button. It opens navigation even without Wi-Fi.
	 */
	@Override
	public void sure() {
		startActivity(HospitalNavigationActivity.getIntent(getActivity(), entity));
	}

	@Override
	public void cancle() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == RequestCode_Login){
			new getFavTask(getActivity()).execute();
		}
	}

}
