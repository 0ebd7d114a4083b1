/*
 * Builds the "mine" tab: a header with company name, user and logo, a fixed five-entry menu, and a
 * message icon. initContentView inflates and wires the views, then starts two background checks,
 * real-name and qualification verification, whose results only set two boolean flags. loadData,
 * which also runs when the logo is tapped, fetches the account through MineBiz and then reruns
 * both checks. A successful fetch fills the header, stores the account in the static accountInfo
 * and companyName, and saves it to PridanorCache. Tapping the header opens MeAcitvity with the
 * stored account.
 */
package com.pridanor.mt.modules.mine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.ptr.header.CircularImage;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.AccountInfo;
import com.pridanor.mt.common.entity.CompanyBusLicense;
import com.pridanor.mt.common.entity.CompanyCreditArchive;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.mt.modules.mine.ui.attention.MyAttentionActivity;
import com.pridanor.mt.modules.mine.ui.client.MyClientActivity;
import com.pridanor.mt.modules.mine.ui.setting.SettingsActivity;
import com.pridanor.mt.modules.mine.ui.videohelp.VideoHelpActivity;
import com.pridanor.ua.common.component.imagecache.AsynImageLoader;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.BaseFragment;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.pridanor.ua.common.constants.AppConstants;

public class MineFragment extends BaseFragment<AccountInfo> {
    private ListView lv_mine;
    private TextView companyNameTv, usernameTv;
    private CircularImage companyLogoIv;
    private TextView moreMsgTv;

    private static final String TAG = MineFragment.class.getSimpleName();
    public static String companyName;
    /**
     * Static, so it outlives and is shared by every instance of this fragment. It starts as an
     * empty AccountInfo with a null company, so before a successful fetch the header opens
     * MeAcitvity with nothing filled and the company homepage entry does nothing.
     */
    private static AccountInfo accountInfo = new AccountInfo();
    private Account account;

    private ImageView messageIv;
    private final static String NAME ="name";
    private final static String IMAGE = "image";
    private RelativeLayout mineRl;
    private Map<String,Object>listItem;
    private List<Map<String,Object>>listItems;
    

    /**
     * names and imageIds are parallel: entry i pairs a title with an icon, and their order fixes
     * the list positions that the item click switch relies on.
     */
    private String[] names = null;
    private int[] imageIds = null;
    private boolean isFromMineFragment = true;
    /**
     * Shared by both verification tasks. GetMyAccountInfoTask declares its own MineBiz field, also
     * named biz, which hides this one inside that class.
     */
    private AuthenticBiz biz = new AuthenticBiz();
	/**
	 * Both stay false until the matching verification task succeeds with status STATUS_YES; a
	 * failed request leaves the previous value.
	 */
	private boolean isNameAuthentic = false;
	private boolean isCapitalAuthentic = false;
    /**
     * Extra key under which the account is passed to MeAcitvity, which reads the same
     * "AccountInfo" string.
     */
    public static final String ACCOUNT_INFO="AccountInfo";
    

    @SuppressLint("InflateParams")
    @Override
    protected void initContentView() {

        View view = null;
        
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with no parent, which is why the InflateParams lint warning is suppressed.
        view = inflater.inflate(R.layout.dg_mine_fragment, null);

        
        lv_mine =(ListView) view.findViewById(R.id.lv_mine);
        mineRl = (RelativeLayout) view.findViewById(R.id.rl_mine);
        companyNameTv = (TextView) view.findViewById(R.id.tv_mine_company_name);
        usernameTv = (TextView) view.findViewById(R.id.tv_acount_name);
        mineRl.setOnClickListener(new mineClickListener());
        companyLogoIv = (CircularImage) view.findViewById(R.id.iv_company_head);
        messageIv = (ImageView) view.findViewById(R.id.iv_letter);
        moreMsgTv = (TextView) view.findViewById(R.id.tv_acount_msg);
        companyLogoIv.setOnClickListener(new CompanyLogoOnclick());

        // Read once here; the message click uses the id from this cached login, not from the
        // fetched AccountInfo.
        account = PridanorCache.getLoginInfo(getActivity());
        messageIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toChat(account.id, getActivity(), MessageCenterAct.class);
			}
		});
        
        
        names = new String[]{ getResources().getString(R.string.my_client),
        		getResources().getString(R.string.my_attention),
        		getResources().getString(R.string.compant_homepage),
        		getResources().getString(R.string.video_help),
        		getResources().getString(R.string.settings)
        };
        imageIds = new int[] {R.drawable.my_index_ico_03,R.drawable.my_index_ico_04,
        				      R.drawable.my_index_ico_05,R.drawable.my_index_ico_06,R.drawable.my_index_ico_07};
       
        listItems = new ArrayList<Map<String,Object>>();
        for(int i = 0; i<names.length; i++) {
        	listItem = new HashMap<String,Object>();
        	listItem.put(IMAGE, imageIds[i]);
            listItem.put(NAME, names[i]);
            listItems.add(listItem);
        }
        
        // The from and to arrays pair by index: IMAGE goes to the item icon and NAME to the item
        // text.
        SimpleAdapter myAdapter = new SimpleAdapter(getActivity(), listItems,
        		R.layout.dg_mine_item,
        		new String[]{IMAGE,NAME},
        		new int[]{R.id.iv_mine_item_image , R.id.tv_mine_item_name});
        lv_mine.setAdapter(myAdapter);
        
    
        setContentView(view);
        // Runs after setContentView because it looks up the progress container through getView().
        setNoTitle();
        lv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions follow the names array: 0 customers, 1 followed companies, 2 company
				// homepage, 3 video help, 4 settings. Reordering either array changes what each
				// row opens.
				switch (position) {
				case 0:
					/*我的客户 */
					Intent myClientIntent = new Intent(getActivity(), MyClientActivity.class);
					startActivity(myClientIntent);
					break;
				case 1:
					/* 我的关注*/
					Intent myAttentionIntent = new Intent(getActivity(), MyAttentionActivity.class);
					startActivity(myAttentionIntent);
					break;
				case 2:
					/* 企业主页*/
					if (accountInfo == null || accountInfo.company == null) {
						break;
					}
					// The homepage is a web page keyed by the fetched account's company id, opened
					// in the shared web view screen with the extras that screen reads.
					String companyLinkUrl = "http://203.0.113.10:80/pridanor/supplier/info?belong="+accountInfo.company.companyId;
					Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
					intent.putExtra("isLogin", "yes");
					intent.putExtra("CommonWebview.link.url", companyLinkUrl);
					intent.putExtra("commonwebview.webview.type", 1001);
					startActivity(intent);
					break;
				case 3:
					/* 视频帮助*/
					Intent myVideoIntent = new Intent(getActivity(), VideoHelpActivity.class);
					startActivity(myVideoIntent);
					break;
				case 4:
					/*设置*/
					Intent myIntent = new Intent(getActivity(), SettingsActivity.class);
					startActivity(myIntent);
					break;
				}
							
			}
		});

        // Only the verification checks start here; the account header is filled by loadData. The
        // two tasks are independent and may finish in either order.
        loadRealNameData();
        loadCapitalData();
    }
   
    /**
     * Sets the progress container's top margin to zero so the loading view starts at the top of
     * its frame.
     */
    private void setNoTitle() {
    	LinearLayout loadingView = (LinearLayout) getView().findViewById(R.id.progress_container);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)loadingView.getLayoutParams();
        lp.topMargin = 0;
        loadingView.setLayoutParams(lp);
        loadingView.requestLayout();
    }

    class GetMyAccountInfoTask extends
            UIConsumingTaskV2<AccountInfo, ResultEntityV2<AccountInfo>> {
        
        /**
         * This MineBiz field shadows the fragment's AuthenticBiz biz, so doJob here calls
         * MineBiz.get.
         */
        MineBiz biz = new MineBiz();

        @Override
        protected void jobPre() {
            showLoading();
        }

        @Override
        protected ResultEntityV2<AccountInfo> doJob(AccountInfo entity) {
            return biz.get(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<AccountInfo> result) {
            // The loading indicator is hidden before the rcode check, so it clears on both success
            // and failure.
            hideLoading();
        
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取账户信息成功！");;
                accountInfo = result.data;
                companyName = accountInfo.company.companyName;
                companyNameTv.setText(companyName);
                moreMsgTv.setText(R.string.acount_msg);
                // The username gets two trailing spaces only when present: username "abc" with
                // phone "138" shows "abc  138", while a null username shows just "138".
                usernameTv.setText((accountInfo.username == null ? "" : accountInfo.username + "  ") 
                		+ (accountInfo.contactPhone == null ? "" : accountInfo.contactPhone));
                // Without a logo URL, the image view keeps whatever it showed before.
                if (accountInfo.company.companyLogo!=null) {
                	AsynImageLoader.getInstance().showImgImmediately(accountInfo.company.companyLogo, companyLogoIv);
				}
                PridanorCache.saveAccountInfo(getActivity(), accountInfo);
            } else {
                // On failure only the message is logged; the static accountInfo and the header
                // keep their earlier values.
                LogUtil.e(TAG, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(AccountInfo entity) {
        }

        @Override
        protected void doCancel() {
        }

    }
    
    /**
     * 获取实名信息
     */
    public void loadRealNameData() {

		CompanyCreditArchive entity = new CompanyCreditArchive();
		// The token comes from the cached login, read again here, so this check does not wait for
		// the account fetch.
		entity.loginToken  = PridanorCache.getLoginInfo(getActivity()).loginToken;
    	new GetRealnameVerificationTask().execute(entity);
	}
    
	/**
	 * 获取资质信息
	 */
	public void loadCapitalData() {

		CompanyBusLicense companyBusLicense = new CompanyBusLicense();
		companyBusLicense.loginToken  = PridanorCache.getLoginInfo(getActivity()).loginToken;
		new GetQualificationVerificationTask().execute(companyBusLicense);
	}
	
	/**
	 * 获取实名认证信息
	 * 
	 */
	class GetRealnameVerificationTask extends
			UIConsumingTaskV2<CompanyCreditArchive, ResultEntityV2<CompanyCreditArchive>> {

		@Override
		protected void jobPre() {
			
			
		}

		@Override
		protected ResultEntityV2<CompanyCreditArchive> doJob(
				CompanyCreditArchive entity) {
			// biz here is the fragment's AuthenticBiz field.
			return biz.getRealnameVerification(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyCreditArchive> result) {
			
			// data is read before the rcode check but is used only on success.
			CompanyCreditArchive companyCreditArchive = result.data;
			// On success the flag is true only for a non-null archive whose status equals
			// STATUS_YES. A null archive, a null status or any other status makes it false.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				if(companyCreditArchive == null) {
					isNameAuthentic = false ;
				}else {
					if((companyCreditArchive.status != null) && companyCreditArchive.status.equals(Verification.VerificateStatus.STATUS_YES) ) {
						
						isNameAuthentic = true;
					}else {
						
						isNameAuthentic = false;
					}
				}
			} else {
				LogUtil.i(TAG, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(CompanyCreditArchive entity) {
		}
		
		@Override
        protected void doCancel() {
        }
	}

	/**
	 * 获取资质认证信息
	 * 
	 * 
	 */
	class GetQualificationVerificationTask extends
	UIConsumingTaskV2<CompanyBusLicense, ResultEntityV2<CompanyBusLicense>> {
		
		
		
		@Override
		protected void jobPre() {
			
		}
		
		@Override
		protected ResultEntityV2<CompanyBusLicense> doJob(
				CompanyBusLicense entity) {
			
			return biz.getQualificationVerification(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<CompanyBusLicense> result) {
			
			// Same rule as the real-name task: STATUS_YES gives true; null data, a null status or
			// another status gives false; a failed call leaves the flag as it was.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				
				CompanyBusLicense companyBusLicense = result.data;
				
				LogUtil.i(TAG, "获取资质认证消息成功");
				if((companyBusLicense != null) && companyBusLicense.status != null) {
					
					if(companyBusLicense.status.equals(Verification.VerificateStatus.STATUS_YES)) {	
					
						isCapitalAuthentic = true;
					}else {
						
						isCapitalAuthentic = false;
					}
				}else {
					
					isCapitalAuthentic = false;
				}
				
			} else {
				LogUtil.i(TAG, result.resultMsg);
			}
		}
		
		@Override
		protected void updateProgress(CompanyBusLicense entity) {
		}
		
		@Override
        protected void doCancel() {
        }
	}
    
 // 判断当前账号是否已完成所需认证，未完成时给出提示
 	private boolean enterMyFund() {

 		boolean doEnter = true;
 		if(account.roleType ==  0) {

 			if (isNameAuthentic) {

 			} else {

 				doEnter = false;
 				ToastUtil.showShortToast(getActivity(), R.string.toast_BuyerAuth);
 			}
 		}else {

 			if (isNameAuthentic && isCapitalAuthentic) {

 			} else {

 				doEnter = false;
 				ToastUtil.showShortToast(getActivity(), R.string.toast_SupplierAuth);
 			}
 		}

 		return doEnter;
 	}
 	
 	/**
 	 * Tapping the logo is the refresh path. It reruns loadData, which fetches the account and both
 	 * verification states again.
 	 */
 	class CompanyLogoOnclick implements View.OnClickListener{
		@Override
		public void onClick(View v)  {
			// 重新加载账户信息及认证信息
			loadData();
		}
	}

 	
 	
    @Override
    protected void loadData() {
        // entity and uiTaskV2 are inherited fields, and the new request carries only the cached
        // login token. The account task and both verification tasks run independently, so their
        // results can arrive in any order.
        entity = new AccountInfo();
        entity.loginToken = PridanorCache.getLoginInfo(getActivity()).loginToken;
        uiTaskV2 = new GetMyAccountInfoTask();
        uiTaskV2.execute(entity);
        /*加载资质、实名认证信息*/
        loadCapitalData();
		loadRealNameData();
    }
    /**我的信息的详情信息**/
    class mineClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View arg0) {
			// accountInfo is the static field, so the extra is the account stored by the last
			// successful fetch, or the initial empty one.
			Intent intent = new Intent(getActivity(), MeAcitvity.class);
			intent.putExtra(ACCOUNT_INFO, accountInfo);
			if (accountInfo !=null) {
				startActivity(intent);
			}
		}
	}

}
