/*
 * A company's contact person, with phones, email, address and platform flag. compareTo orders
 * contacts by their company's section and then its name, using the same rules as
 * Company.compareTo.
 */
package com.pridanor.mt.common.entity;

public class CompanyContact extends Verification implements Comparable<CompanyContact> {
	private static final long serialVersionUID = 1L;
	/** 供应商ID */
	public String cusid;
	/** 公司ID */
	public String companyId;
	/** 联系人ID */
	public String contactId;
	/** 联系人 */
	public String contacter;
	/** 固定电话 */
	public String fixedPhone;
	/** 联系电话 */
	public String contactPhone;
	/** 邮箱 */
	public String email;
	/** 公司地址 */
	public String address;
	/** 搜索关键字 */
	public String searchKey;
	/** 是否是平台联系人 0:不是 1:是 */
	public String isPlatform;

	@Override
	public int compareTo(CompanyContact another) {
		// company is not declared here, so it comes from a superclass. Both contacts need a
		// company with a section and a name set, or the comparison throws.
		if (this.company.section == another.company.section) {
			return this.company.companyName.compareTo(another.company.companyName);
		} else if (this.company.section >= 'A' && this.company.section <= 'Z') {
			if (another.company.section >= 'A' && another.company.section <= 'Z') {
				return this.company.section - another.company.section;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}

}
