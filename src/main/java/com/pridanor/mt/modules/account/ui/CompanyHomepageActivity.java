/*
 * Shows a company profile page built from the Company passed in the launching Intent. onCreate
 * sets the layout and title, reads the Company, fills the rows through refreshUI, and hides the
 * visit button if login info is cached. Otherwise the button opens LoginActivity. refreshUI partly
 * masks the contact's name and phone. The three authentication rows show fixed status texts, not
 * values from the Company.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.slidershowview.SliderShowView;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonDescView;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

public class CompanyHomepageActivity extends DGBaseActivity<Company> {
	/**
	 * Intent extra key. The launcher must put a Company under it, because onCreate reads
	 * company.companyName without a null check.
	 */
	public final static String CURRENT_COMPANY = "CompanyHomepageActivity.currentCompany";
	@ViewInject(id = R.id.ll_company_bt_visit)
	private LinearLayout loginLl;
	@ViewInject(id = R.id.company_bt_visit)
	private Button loginBl;
	@ViewInject(id = R.id.tv_visitor_company_name)
	private TextView nameTv;
	@ViewInject(id = R.id.view_company_membership_grade)
	private CommonDescView memberGradeView;
	@ViewInject(id = R.id.view_company_credit_grade)
	private CommonDescView creditGradeView;
	@ViewInject(id = R.id.view_company_name_authentic)
	private CommonDescView nameAuthenticView;
	@ViewInject(id = R.id.view_company_capital_authentic)
	private CommonDescView capitalAuthenticView;
	@ViewInject(id = R.id.view_company_address_authentic)
	private CommonDescView addressAuthenticView;
	
	@ViewInject(id = R.id.view_company_contacts_people)
	private CommonDescView contactsPeopleView;
	@ViewInject(id = R.id.view_company_contacts_phone)
	private CommonDescView contactsPhoneView;
	@ViewInject(id = R.id.view_company_contacts_address)
	private CommonDescView contactsAddressView;
	
	@ViewInject(id = R.id.view_company_desc)
	private CommonDescView companyDescView;
	
	@ViewInject(id = R.id.flash_view_company)
	private SliderShowView companySliderView;
	/**
	 * Set in onCreate from the Intent before refreshUI reads it.
	 */
	private Company company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_company_homepage_activity);
		setTitleView(R.string.compant_homepage, null, null);
		rightIv.setVisibility(View.GONE);

		// getSerializableExtra returns null when the extra is missing, and the next line would
		// then throw.
		company = (Company) getIntent().getSerializableExtra(CURRENT_COMPANY);
		nameTv.setText(company.companyName);
		refreshUI();
		// Cached login info means the user is signed in, so both the container and the button are
		// hidden. The click listener is still attached but cannot be reached.
		if (PridanorCache.getLoginInfo(this) != null) {
			loginLl.setVisibility(View.GONE);
			loginBl.setVisibility(View.GONE);
		}
		loginBl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(CompanyHomepageActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBack(View view) {
		finish();
	}

	/**
	 * Fills the description rows from company. It must run after company is assigned.
	 */
	private void refreshUI() {
		memberGradeView.setDescText(R.string.member_level,
				String.valueOf(company.membershipGrade));
		creditGradeView.setDescText(R.string.credit_gradesl,
				String.valueOf(company.creditGrade));
		// These statuses are fixed strings and do not depend on the company's data.
		nameAuthenticView.setDescText(R.string.real_name_authentication, "已认证");
		capitalAuthenticView.setDescText(R.string.capital_authentication, "审核中");
		addressAuthenticView.setDescText(R.string.field_certification, "已认证");
		// The contact, address and description rows are filled only when at least one contact
		// exists, and only the first contact is shown. With no contacts, these four rows keep
		// whatever the layout gives them.
		if (company.companyContacts != null && company.companyContacts.length > 0) {
			String phoneStr = company.companyContacts[0].contactPhone;
			String peopleStr = company.companyContacts[0].contacter;
			// Keeps the first character and appends two asterisks, so "Zhang" becomes "Z**". An
			// empty or null name is passed through unchanged.
			if (peopleStr != null && peopleStr.length() > 0)
				peopleStr = peopleStr.substring(0, 1) + "**";
			// Replaces characters 3 to 6 with four asterisks and keeps the rest, so "13812345678"
			// becomes "138****5678" and "1234567" becomes "123****". Numbers shorter than 7
			// characters are shown unmasked.
			if (phoneStr != null && phoneStr.length() >= 7)
				phoneStr = phoneStr.substring(0, 3) + "****"
						+ phoneStr.substring(7, phoneStr.length());
			contactsPeopleView.setDescText(R.string.contacts,
					peopleStr);
			contactsPhoneView.setDescText(R.string.contact_number,
					phoneStr);
			contactsAddressView.setDescText(R.string.address,
					company.address);
			companyDescView.setDescText(R.string.company_desc,
					company.introduction);
		}
	}
}
