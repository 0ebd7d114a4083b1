/*
 * Opens CompanyHomepageActivity with a Company built in the test and passed in the CURRENT_COMPANY
 * extra, then checks what a visitor and a logged-in user see. openCompany builds that company with
 * a single contact, and desc reads the content text inside one of the page's description rows.
 */
package com.pridanor.mt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.modules.account.ui.CompanyHomepageActivity;
import com.pridanor.mt.modules.account.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** The company page, opened with the company that its host passes in CURRENT_COMPANY. */
@RunWith(RobolectricTestRunner.class)
public class CompanyHomepageActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The contact's name and phone are given in full so that the masked forms the page shows can
	 * be compared with them.
	 */
	private Activity openCompany() {
		Company company = new Company();
		company.companyName = "Eastern Precision Castings Co., Ltd.";
		company.membershipGrade = 3;
		company.creditGrade = 4;
		company.address = "8 Foundry Street, Suzhou";
		CompanyContact contact = new CompanyContact();
		contact.contacter = "Han Meimei";
		contact.contactPhone = "13800000002";
		company.companyContacts = new CompanyContact[] { contact };
		return AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				CompanyHomepageActivity.class)).putExtra(CompanyHomepageActivity.CURRENT_COMPANY, company));
	}

	/**
	 * Several description rows share the id tv_common_desc_content, so the content text is looked
	 * up inside the given row's own view.
	 */
	private static String desc(Activity page, int viewId) {
		return ((TextView) page.findViewById(viewId).findViewById(R.id.tv_common_desc_content)).getText().toString();
	}

	@Test
	public void visitorSeesMaskedContactAndLogsIn() {
		Activity page = openCompany();
		assertEquals("Eastern Precision Castings Co., Ltd.", ((TextView) page.findViewById(R.id.tv_visitor_company_name)).getText().toString());
		// A visitor sees only the contact's first letter followed by asterisks, and the phone with
		// its first three and last four digits kept.
		assertEquals("H**", desc(page, R.id.view_company_contacts_people));
		assertEquals("138****0002", desc(page, R.id.view_company_contacts_phone));
		// The membership grade 3 set on the company is shown as plain text.
		assertEquals("3", desc(page, R.id.view_company_membership_grade));
		page.findViewById(R.id.company_bt_visit).performClick();
		assertTrue(AppRun.follow(page) instanceof LoginActivity);
	}

	@Test
	public void loggedInUserHasNoLoginButton() {
		// After login, both the visit button and its container are gone.
		AppRun.loginAs(server, "10001");
		Activity page = openCompany();
		assertEquals(View.GONE, page.findViewById(R.id.company_bt_visit).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_company_bt_visit).getVisibility());
	}
}
