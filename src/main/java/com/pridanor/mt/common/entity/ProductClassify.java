/*
 * Pairs a product category's identifier with its display name.
 */
package com.pridanor.mt.common.entity;

/**
 * 商品分类
 */
public class ProductClassify extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 商品分类编号
	 */
	public String classifyId;

	/**
	 * 商品分类名称
	 */
	public String classifyName;

}
