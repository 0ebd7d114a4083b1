/*
 * Company profile with follow state, grades, logo, licence, contacts and credit archive. compareTo
 * sorts companies by section first. Companies with the same section are ordered by companyName,
 * sections A to Z come first in letter order, and any other section sorts after them.
 */
package com.pridanor.mt.common.entity;

public class Company extends BaseNetEntity implements Comparable<Company> {
	private static final long serialVersionUID = 1L;
	/** 关注状态 */
	public static class AttentState {
		private AttentState() {
		}

		/** 未关注 */
		public static final int ATTENT_NO = 1;
		/** 已关注 */
		public static final int ATTENT_YES = 2;
	}

	/** 企业ID */
	public String companyId;
	/** 公司名称 */
	public String companyName;
	/** 关注状态 */
	public Integer attentState;
	/** 联系人 */
	public String linkMan;
	/** 地址 */
	public String address;
	/** 主营产品 */
	public String mainBusiness;
	/** 信用等级 */
	public Integer creditGrade;
	/** 会员等级：0-普通会员、1-子账号、2-高级会员、3-VIP会员 */
	public Integer membershipGrade;
	/** 公司logo */
	public String companyLogo;
	/** 总收藏数 */
	public Integer totalNum;
	/** 营业执照信息 */
	public CompanyBusLicense companyBusLicense;
	/** 联系人 */
	public CompanyContact[] companyContacts;
	/** 个人信用档案 */
	public CompanyCreditArchive companyCreditArchive;
	/** 企业介绍 */
	public String introduction;
	/** 搜索关键字 */
	public String searchKey;
	/** Section */
	public Character section;

	@Override
	public int compareTo(Company another) {
		if (this.section == another.section) {
			return this.companyName.compareTo(another.companyName);
		} else if (this.section >= 'A' && this.section <= 'Z') {
			if (another.section >= 'A' && another.section <= 'Z') {
				return this.section - another.section;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}
}
