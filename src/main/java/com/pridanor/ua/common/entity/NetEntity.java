/*
 * Base for network request and response objects, carrying paging input and the common rcode,
 * message and total count.
 */
package com.pridanor.ua.common.entity;

public class NetEntity extends Entity {
  // 特定属性

  public Integer curPage;
  public Integer pageSize;

  
  // 共通属性
  public String id;
  public Integer _id;
  /** 返回代码 */
  public Integer rcode;
  /** 返回结果消息 */
  public String resultMsg;
  public Integer totalSize;

  /**
   * 初始化分页参数
   */
  public void initPageParam() {
    pageSize = 20;
    curPage = 1;
  }
  
  /**
   * 是否还有下一页
   */
  public boolean hasNextPage() {
    boolean result = false;
    if (totalSize != null && curPage != null && pageSize != null) {
      // With totalSize 45 and pageSize 20, page 2 covers 40 rows so another page exists, while
      // page 3 covers 60 and does not; any null field yields false.
      if (totalSize.intValue() > curPage.intValue() * pageSize.intValue()) {//当前页不是最后一页
        result = true;
      }
    }
    return result;
  }
  
  /**
	 * 复制公共属性
	 */
	public void copyCommonAttr(NetEntity temp) {
		// Only the response fields are copied; this object's paging and id fields are left as they
		// are.
		this.rcode = temp.rcode;
		this.resultMsg = temp.resultMsg;
		this.totalSize = temp.totalSize;
	}
  
}
