/*
 * Stand-in for the app's own HTTP backend, which can't be had (test scope only): every path the
 * app calls (the URLs of DGConstants, the modules' *Biz classes and modules/im/imbiz) and the
 * /easemob/* protocol of the EaseMob replacement, answered from the in-memory store of
 * ServerBase. Start: new BackendServer().start(port), or main(port) (default 18080).
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

public class BackendServer extends ServerBase {

	public static final int DEFAULT_PORT = 18080;
	/** The data file, relative to the project root (system property pridanor.server.data overrides it). */
	public static final String DATA = "stubs/server/data.json";

	static final String[] ORDER_STATES = {"待需货方确认", "待供应商确认", "待确认合同", "待付款至平台", "款项到账，转入生产",
			"正在生产", "待供应商发货", "已发货，待收货", "待验货", "待确认发票", "待需货方付款", "待供应商确认收款",
			"待平台支付", "待需货方支付保证金", "待供应商确认保证金到账", "已支付保证金", "交易完成"};

	private final Random random = new Random();

	public BackendServer() {
		this(new File(System.getProperty("pridanor.server.data", DATA)));
	}

	public BackendServer(File data) {
		super(data);
	}

	@Override
	public synchronized BackendServer start(int port) throws IOException {
		super.start(port);
		return this;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		BackendServer s = new BackendServer().start(port);
		System.out.println("Backend replacement listening on " + s.base);
		Thread.currentThread().join();
	}

	/** The last verification code made for a phone (for tests; the app sees it in resultMsg). */
	public synchronized String lastCode(String phone) {
		List<JSONObject> l = newest("codes", c -> phone.equals(c.getString("mobilePhone")));
		return l.isEmpty() ? null : l.get(0).getString("verificationCode");
	}

	// ---------------------------------------------------------------- JSON-envelope endpoints

	@Override
	protected JSONObject api(String key, JSONObject req) {
		switch (key) {
		case "account/login": return login(req);
		case "account/getVerificationCode": return sendCode(req);
		case "account/validateCode": return validateCode(req);
		case "account/regist": return regist(req);
		case "account/forgetPwd": return forgetPwd(req);
		case "account/modifyPwd": return changePassword(me(req), "password", req.getString("password"), req.getString("newPassword"));
		case "account/modifyPayPwd": return changePassword(me(req), "payPassword", req.getString("payPassword"), req.getString("newPassword"));
		case "account/getMyInfo": return env(accountView(me(req)), null);
		case "account/logout": kind("tokens").remove(req.getString("loginToken")); return ok();

		case "discover/getRecommendCompanys": return recommend(req);
		case "other/getCompanyNum": return env(obj("totalNum", find("users", this::supplier).size()), null);
		case "main/getAdvertisePhotos": return list(find("banners", b -> true));
		case "me/getRelationCompany": return list(views(users(related(id(me(req)))), this::company));

		case "inquiryOrder/getList": return list(inquiryList(req));
		case "inquiryOrder/getDetail": return env(ioView(inquiry(req), opt(req)), null);
		case "inquiryOrder/getQuoteList": me(req); return list(views(quotesOf(no(inquiry(req))), this::quoteView));
		case "inquiryOrder/quote": return quote(req);
		case "inquiryOrder/calibrateQuote": return calibrate(req);
		case "inquiryOrder/close": return inquiryMove(req, 4, "已关闭", true);
		case "inquiryOrder/reRelease": return inquiryMove(req, 1, "已重新发布", false);
		case "inquiryOrder/partakeQuote": return partake(req);
		case "inquiryOrder/cancelQuote": return cancelQuote(req);
		case "inquiryOrder/attent": return follow(req, true);
		case "inquiryOrder/cancleAttent": return follow(req, false);

		case "order/getList": return orderList(req);
		case "order/getDetail": { JSONObject u = me(req); return env(orderView(party(order(req), u), id(u)), null); }
		case "order/determineOrder": return determine(req);
		case "order/confirmOrder": return accept(req, "supplierId", 1, 2, 0, false);
		case "order/confirmContract": return accept(req, "supplierId", 2, 3, 1, false);
		case "order/balancePayment": return balancePayment(req);
		case "order/supplierDelivery": return deliver(req);
		case "order/buyerReceipt": return receive(req, 7);
		case "order/buyerInspect": return receive(req, 8);
		case "order/simpleConfirmStatus": return simpleConfirm(req);
		case "order/payOrder": return pay(req, 10, "payAmount", "penaltyDebitRemark");
		case "order/payGuaranteeMoney": return pay(req, 13, "guaranteeMoney", "guaranteeDebitRemark");
		case "order/confirmPayOrder": return accept(req, "supplierId", 11, 12, 10, true);
		case "order/confirmPayGuaranteeMoney": return accept(req, "supplierId", 14, 15, 13, true);
		case "order/evaluateOrder": return evaluate(req);
		case "order/getProductClassifies": me(req); return list(find("classifies", c -> true));
		case "order/getGenerateProductNo": me(req); return env(obj("productNo", number("SP")), null);
		case "order/insertProduct": return insertProduct(req);
		case "order/getHistoryProducts": return historyProducts(req);
		case "order/relateBuyerProduct": return relate(req);

		case "me/getMyAccountInfo": return accountInfo(me(req));
		case "me/getAttentCompany": return attentCompanies(me(req));
		case "me/getMyCustomers": return customers(req);
		case "me/getSysCustomer": return sysCustomer(req);
		case "me/addCustomer": return saveCustomer(req, true);
		case "me/modifyCustomer": return saveCustomer(req, false);
		case "me/deleteCustomer": myCustomer(req); kind("customers").remove(req.getString("cusid")); return ok();

		case "me/getRealnameVerification": return verification(req, "realname");
		case "me/getQualificationVerification": return verification(req, "qualification");
		case "me/getFieldVerification": return verification(req, "field");
		case "me/verifyRealname": return verify(req, "realname");
		case "me/verifyQualification": return verify(req, "qualification");
		case "me/verifyField": return verify(req, "field");
		case "common/getPrivences": return list(find("provinces", p -> true));
		case "common/getCitys": return list(find("cities", c -> Objects.equals(c.getString("provinceCode"), req.getString("provinceCode"))));
		case "me/getEnterpriseType": return list(find("enterpriseTypes", t -> true));
		case "me/getBankList": return banks(req);
		case "me/getSubBankList": return subBanks(req);

		case "me/getMyFund": return fund(me(req));
		case "me/applyWithdraw": return withdraw(req);
		case "me/getTradeDetail": return trades(req);
		case "me/sendBankSMS": return sendSms(req);
		case "me/bankInfoIsValidated": return env(obj("bankaudit", me(req).getIntValue("bankaudit")), null);
		case "me/vertifyBankInfo": return verifyBank(req);

		case "message/getMessageList": return chatInbox(req);
		case "message/getChatMessage": return orderChat(req);
		case "message/saveChatMessage": return saveChat(req);
		case "message/getSysMessageList": return notices(req);
		case "message/getNewestSysMessage": return newestNotice(req);
		case "message/readedMessage": for (JSONObject n : myNotices(id(me(req)))) n.put("isRead", 1); return ok();
		case "message/uploadPushDevice": return pushDevice(req);

		case "produce/getProductOrder": return workOrder(req);
		case "produce/addProductOrder": return addBatches(req);
		case "produce/getProductOrderList": return batches(req);
		case "upload/upgrade.json": return upgrade(req);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- users and tokens

	/** The user of the request's loginToken; rcode 2 when it is missing or unknown. */
	JSONObject me(JSONObject req) {
		JSONObject u = opt(req);
		if (u == null) {
			throw new Fail(2, "请先登录");
		}
		return u;
	}

	/** The same, or null when no token is sent (a sent token must still be valid). */
	JSONObject opt(JSONObject req) {
		String t = req.getString("loginToken");
		if (!has(t)) {
			return null;
		}
		JSONObject tk = get("tokens", t);
		JSONObject u = tk == null ? null : get("users", tk.getString("userId"));
		if (u == null) {
			throw new Fail(2, "登录已失效，请重新登录");
		}
		return u;
	}

	static String id(JSONObject o) {
		return o == null ? "" : o.getString("id");
	}

	boolean supplier(JSONObject u) {
		return u != null && u.getIntValue("roleType") == 1;
	}

	JSONObject userByPhone(String phone) {
		List<JSONObject> l = find("users", u -> phone != null && phone.equals(u.getString("mobilePhone")));
		return l.isEmpty() ? null : l.get(0);
	}

	List<JSONObject> users(Set<String> ids) {
		return find("users", u -> ids.contains(id(u)));
	}

	String logo(JSONObject u) {
		return has(u.getString("companyLogo")) ? u.getString("companyLogo") : base + "/img/company" + id(u) + ".png";
	}

	JSONObject accountView(JSONObject u) {
		if (u == null) {
			return null;
		}
		JSONObject a = copy(u);
		a.remove("password");
		a.remove("payPassword");
		a.remove("balance");
		a.put("account", id(u));
		a.put("companyLogo", logo(u));
		a.putIfAbsent("accountType", 0);
		return a;
	}

	JSONObject company(JSONObject u) {
		return obj("id", id(u), "companyId", id(u), "companyName", u.getString("companyName"), "companyLogo", logo(u),
				"mainBusiness", u.getString("mainBusiness"), "linkMan", u.getString("linkMan"), "address", u.getString("address"),
				"introduction", u.getString("introduction"));
	}

	static <T> List<JSONObject> views(List<T> rows, Function<T, JSONObject> f) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (T r : rows) {
			l.add(f.apply(r));
		}
		return l;
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	JSONObject login(JSONObject req) {
		String acc = req.getString("account");
		List<JSONObject> l = find("users", u -> has(acc) && (acc.equals(u.getString("mobilePhone")) || acc.equalsIgnoreCase(u.getString("email"))));
		if (l.isEmpty() || !Objects.equals(l.get(0).getString("password"), req.getString("password"))) {
			throw new Fail(1, "账号或密码错误");
		}
		JSONObject a = accountView(l.get(0));
		a.put("loginToken", token(id(l.get(0))));
		return env(a, null);
	}

	/** Makes a code per phone and type; no SMS path exists, so resultMsg carries it. */
	JSONObject sendCode(JSONObject req) {
		String phone = req.getString("mobilePhone");
		int type = req.getIntValue("codeType");
		if (!has(phone)) {
			throw new Fail(1, "请输入手机号码");
		}
		if (type == 1 && userByPhone(phone) != null) {
			throw new Fail(1, "该手机号码已注册");
		}
		if (type == 2 && userByPhone(phone) == null) {
			throw new Fail(1, "该手机号码未注册");
		}
		String code = code();
		kind("codes").remove(phone + "#" + type);
		add("codes", obj("id", phone + "#" + type, "mobilePhone", phone, "codeType", type, "verificationCode", code));
		JSONObject e = ok();
		e.put("resultMsg", code);
		return e;
	}

	JSONObject validateCode(JSONObject req) {
		String code = lastCode(String.valueOf(req.getString("mobilePhone")));
		if (code == null || !code.equals(req.getString("verificationCode"))) {
			throw new Fail(1, "验证码错误");
		}
		return ok();
	}

	/** One account is one company with one numeric id; the pay password starts as the login password. */
	JSONObject regist(JSONObject req) {
		String phone = req.getString("mobilePhone");
		if (!has(phone) || !has(req.getString("password"))) {
			throw new Fail(1, "请输入手机号码和密码");
		}
		if (userByPhone(phone) != null) {
			throw new Fail(1, "该手机号码已注册");
		}
		JSONObject u = add("users", obj("mobilePhone", phone, "password", req.getString("password"), "payPassword", req.getString("password"),
				"roleType", req.getIntValue("roleType"), "companyName", req.getString("companyName"), "contactPhone", phone,
				"bankaudit", 0, "balance", 0.0));
		return env(accountView(u), null);
	}

	JSONObject forgetPwd(JSONObject req) {
		JSONObject u = userByPhone(req.getString("mobilePhone"));
		if (u == null || !has(req.getString("password"))) {
			throw new Fail(1, "该手机号码未注册");
		}
		u.put("password", req.getString("password"));
		return ok();
	}

	JSONObject changePassword(JSONObject u, String field, String old, String now) {
		if (!Objects.equals(u.getString(field), old)) {
			throw new Fail(1, "原密码错误");
		}
		if (!has(now)) {
			throw new Fail(1, "请输入新密码");
		}
		u.put(field, now);
		return ok();
	}

	/** Counter-parties of a user: order partners, and buyers and suppliers of quoted inquiries. */
	Set<String> related(String uid) {
		Set<String> s = new LinkedHashSet<String>();
		for (JSONObject o : find("orders", o -> isParty(o, uid))) {
			s.add(o.getString(uid.equals(o.getString("buyerId")) ? "supplierId" : "buyerId"));
		}
		for (JSONObject q : find("quotes", q -> true)) {
			String owner = owner(get("inquiries", q.getString("inquiryOrderNo")));
			if (uid.equals(owner)) {
				s.add(q.getString("companyId"));
			} else if (uid.equals(q.getString("companyId")) && owner != null) {
				s.add(owner);
			}
		}
		s.remove(uid);
		return s;
	}

	JSONObject recommend(JSONObject req) {
		opt(req);
		String k = req.getString("searchKey");
		List<JSONObject> rows = find("users", u -> supplier(u)
				&& (!has(k) || contains(u.getString("companyName"), k) || contains(u.getString("mainBusiness"), k)));
		return list(views(page(rows, "id", req), this::company));
	}

	// ---------------------------------------------------------------- inquiry orders

	static String no(JSONObject io) {
		return io.getString("inquiryOrderNo");
	}

	static String owner(JSONObject io) {
		return io == null ? null : io.getString("companyId");
	}

	JSONObject inquiry(JSONObject req) {
		JSONObject io = get("inquiries", req.getString("inquiryOrderNo"));
		if (io == null) {
			throw new Fail(3, "询价单不存在");
		}
		return io;
	}

	/** Open for quotes: inquiring (1) or quoted (2), in the buyer's numbers that the store keeps. */
	static boolean open(JSONObject io) {
		int st = io.getIntValue("status");
		return st == 1 || st == 2;
	}

	List<JSONObject> quotesOf(String no) {
		return find("quotes", q -> no.equals(q.getString("inquiryOrderNo")));
	}

	boolean invited(JSONObject io, String uid) {
		JSONArray inv = io.getJSONArray("invited");
		return io.getIntValue("bidInviteWay") == 1 && inv != null && inv.contains(uid);
	}

	/** A directed inquiry (bidInviteWay 1) is for its invited suppliers only; any other for every supplier. */
	boolean quotable(JSONObject io, String uid) {
		return io.getIntValue("bidInviteWay") != 1 || invited(io, uid);
	}

	String companyName(JSONObject io) {
		JSONObject u = get("users", owner(io));
		return u == null ? io.getString("companyName") : u.getString("companyName");
	}

	/** The status as a supplier sees it (InquiryOrder.SupplierInquiryOrderStatus). */
	int supplierStatus(JSONObject io, String uid) {
		String k = no(io) + "#" + uid;
		int st = io.getIntValue("status");
		if (st == 4) {
			return 3;
		}
		if (st == 3) {
			JSONObject bid = io.getJSONObject("bidQuotation");
			return bid != null && uid.equals(bid.getString("companyId")) ? 5 : 6;
		}
		if (kind("quotes").containsKey(k)) {
			return 4;
		}
		if (kind("partakes").containsKey(k)) {
			return 1;
		}
		return invited(io, uid) ? 0 : 2;
	}

	/** The stored order with the caller's own quotation, attention and (for suppliers and visitors) status. */
	JSONObject ioView(JSONObject io, JSONObject u) {
		JSONObject v = copy(io);
		String uid = id(u);
		String k = no(io) + "#" + uid;
		v.remove("invited");
		v.put("companyName", companyName(io));
		v.put("attentState", kind("follows").containsKey(uid + "#" + no(io)) ? 2 : 1);
		v.put("quotationNum", quotesOf(no(io)).size());
		if (kind("quotes").containsKey(k)) {
			// with the deal analysis that the detail shows a supplier once the buyer has awarded
			JSONObject q = quoteView(get("quotes", k));
			q.put("budgetPrice", io.get("budgetPrice"));
			q.put("averagePrice", quotesOf(no(io)).stream().mapToDouble(x -> x.getDoubleValue("totalQuotePrice")).average().orElse(0));
			v.put("quotation", q);
		}
		if (kind("partakes").containsKey(k)) {
			v.put("isPartake", false);
		}
		if (u == null || supplier(u)) {
			v.put("status", supplierStatus(io, uid));
		}
		return v;
	}

	JSONObject quoteView(JSONObject q) {
		JSONObject v = copy(q);
		JSONObject u = get("users", q.getString("companyId"));
		if (u != null) {
			v.put("supplier", obj("id", id(u), "companyId", id(u), "companyName", u.getString("companyName"), "companyLogo", logo(u),
					"linkMan", u.getString("linkMan")));
		}
		return v;
	}

	/**
	 * request status 1: open inquiries; 2: the caller's own (buyer: published, supplier: quoted,
	 * refused or invited); 3: open ones still to quote; attentState 2: followed; searchKey filters.
	 */
	List<JSONObject> inquiryList(JSONObject req) {
		JSONObject u = opt(req);
		String uid = id(u);
		boolean sup = u == null || supplier(u);
		Integer st = req.getInteger("status");
		boolean followed = req.getIntValue("attentState") == 2;
		String k = req.getString("searchKey");
		List<JSONObject> rows = newest("inquiries", io -> {
			boolean quoted = kind("quotes").containsKey(no(io) + "#" + uid) || kind("partakes").containsKey(no(io) + "#" + uid);
			boolean mine = sup ? quoted || invited(io, uid) : uid.equals(owner(io));
			if (has(k) && !contains(io.getString("inquiryOrderName"), k) && !contains(no(io), k) && !contains(companyName(io), k)) {
				return false;
			}
			if (followed || st == null) {
				return !followed || kind("follows").containsKey(uid + "#" + no(io));
			}
			return st == 1 ? open(io) : st == 2 ? mine : st == 3 ? open(io) && (sup ? !quoted && quotable(io, uid) : mine) : true;
		});
		return views(page(rows, "inquiryOrderNo", req), io -> ioView(io, u));
	}

	JSONObject ownInquiry(JSONObject req, JSONObject u) {
		JSONObject io = inquiry(req);
		if (!id(u).equals(owner(io))) {
			throw new Fail(1, "这不是您的询价单");
		}
		return io;
	}

	/** Notice to the inquiry's buyer and suppliers (quoted, refused or invited), but not to who acted. */
	void inquiryNotice(JSONObject io, String actor, String what) {
		Set<String> to = new LinkedHashSet<String>();
		to.add(owner(io));
		for (JSONObject q : quotesOf(no(io))) {
			to.add(q.getString("companyId"));
		}
		to.remove(actor);
		for (String uid : to) {
			notice(uid, 3, "询价单", "询价单" + no(io) + what);
		}
	}

	JSONObject quote(JSONObject req) {
		JSONObject u = me(req);
		JSONObject io = inquiry(req);
		String k = no(io) + "#" + id(u);
		if (!supplier(u)) {
			throw new Fail(1, "只有供应商可以报价");
		}
		if (!quotable(io, id(u))) {
			throw new Fail(1, "该询价单只接受受邀供应商的报价");
		}
		if (!open(io) || new SimpleDateFormat("yyyy/MM/dd").format(new Date()).compareTo(String.valueOf(io.getString("endDate"))) > 0) {
			throw new Fail(1, "该询价单已停止报价");
		}
		if (kind("quotes").containsKey(k)) {
			throw new Fail(5, "您已报过价");
		}
		JSONObject q = copy(req);
		q.remove("loginToken");
		q.put("id", k);
		q.put("quotationId", number("QT"));
		q.put("companyId", id(u));
		q.putIfAbsent("quoteType", 1);
		add("quotes", q);
		kind("partakes").remove(k);
		io.put("status", 2);
		notice(owner(io), 3, "询价单", "询价单" + no(io) + "收到" + u.getString("companyName") + "的新报价");
		return ok();
	}

	/** The award: records the winning quotation and makes the chosen supplier's order from it, waiting for the supplier's confirmation. */
	JSONObject calibrate(JSONObject req) {
		JSONObject u = me(req);
		JSONObject io = ownInquiry(req, u);
		JSONObject q = get("quotes", no(io) + "#" + req.getString("companyId"));
		if (io.getIntValue("status") != 2 || q == null) {
			throw new Fail(1, "没有该供应商的报价，无法定标");
		}
		JSONObject bid = quoteView(q);
		for (Object p : bid.getJSONArray("productDetails") == null ? new JSONArray() : bid.getJSONArray("productDetails")) {
			((JSONObject) p).putIfAbsent("primevalUnitPrice", ((JSONObject) p).get("productUnitPrice"));
		}
		io.put("bidQuotation", bid);
		io.put("status", 3);
		inquiryNotice(io, id(u), "已定标");
		JSONObject o = add("orders", obj("orderNo", number("PO"), "buyerId", id(u), "supplierId", q.getString("companyId"), "inquiryOrderNo", no(io)));
		return move(o, 1, u);
	}

	/**
	 * close (from 1 or 2 to 4) and reRelease (from any other status, which the detail screen's
	 * operate button offers it for, to 1, quotations cleared).
	 */
	JSONObject inquiryMove(JSONObject req, int to, String what, boolean fromOpen) {
		JSONObject u = me(req);
		JSONObject io = ownInquiry(req, u);
		if (open(io) != fromOpen) {
			throw new Fail(1, "询价单当前状态下不能进行此操作");
		}
		inquiryNotice(io, id(u), what);
		io.put("status", to);
		if (to == 1) {
			io.remove("bidQuotation");
			kind("quotes").values().removeIf(q -> no(io).equals(q.getString("inquiryOrderNo")));
			kind("partakes").values().removeIf(q -> no(io).equals(q.getString("inquiryOrderNo")));
		}
		return ok();
	}

	JSONObject partake(JSONObject req) {
		JSONObject u = me(req);
		JSONObject io = inquiry(req);
		String k = no(io) + "#" + id(u);
		if (Boolean.FALSE.equals(req.getBoolean("isPartake"))) {
			add("partakes", obj("id", k, "inquiryOrderNo", no(io), "companyId", id(u), "isPartake", false));
			notice(owner(io), 3, "询价单", u.getString("companyName") + "不参与询价单" + no(io) + "的报价");
		} else {
			kind("partakes").remove(k);
		}
		return ok();
	}

	JSONObject cancelQuote(JSONObject req) {
		JSONObject u = me(req);
		JSONObject io = inquiry(req);
		if (!open(io) || kind("quotes").remove(no(io) + "#" + id(u)) == null) {
			throw new Fail(1, "没有可撤销的报价");
		}
		if (quotesOf(no(io)).isEmpty()) {
			io.put("status", 1);
		}
		notice(owner(io), 3, "询价单", u.getString("companyName") + "撤销了询价单" + no(io) + "的报价");
		return ok();
	}

	JSONObject follow(JSONObject req, boolean on) {
		String k = id(me(req)) + "#" + no(inquiry(req));
		if (on) {
			add("follows", obj("id", k, "userId", id(me(req)), "inquiryOrderNo", req.getString("inquiryOrderNo")));
		} else {
			kind("follows").remove(k);
		}
		return ok();
	}

	// ---------------------------------------------------------------- orders

	/**
	 * Completes records as they are added: a user's pay password starts as the login password;
	 * quotations and follows are keyed by inquiry and company or user; an order gets its bid
	 * quotation from its inquiry, a contract, a delivery from status 7 on and the warranty's end
	 * from status 9 on (seed orders count as accepted on the day they are loaded).
	 */
	@Override
	protected void prepare(String kind, JSONObject o) {
		if (kind.equals("users")) {
			o.putIfAbsent("payPassword", o.getString("password"));
			o.putIfAbsent("bankaudit", 0);
			o.putIfAbsent("balance", 0.0);
		} else if (kind.equals("quotes")) {
			o.put("id", o.getString("inquiryOrderNo") + "#" + o.getString("companyId"));
			o.putIfAbsent("quotationId", number("QT"));
		} else if (kind.equals("follows")) {
			o.put("id", o.getString("userId") + "#" + o.getString("inquiryOrderNo"));
		}
		if (!kind.equals("orders")) {
			return;
		}
		JSONObject io = get("inquiries", o.getString("inquiryOrderNo"));
		if (o.getJSONObject("bidQuotation") == null && io != null && io.getJSONObject("bidQuotation") != null) {
			o.put("bidQuotation", copy(io.getJSONObject("bidQuotation")));
		}
		o.putIfAbsent("contract", new JSONObject(true));
		fillContract(o, false);
		if (o.getIntValue("status") >= 7 && o.getJSONArray("delivery") == null) {
			o.put("delivery", array(delivery(o, obj("deliveryDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date())))));
		}
		if (o.getIntValue("status") >= 9) {
			warranty(o);
		}
	}

	/** The contract's money from the bid's total, with the inquiry's penalty (1 yes, 2 no) and guarantee ratio, none where the inquiry gives none. */
	void fillContract(JSONObject o, boolean reprice) {
		JSONObject c = o.getJSONObject("contract");
		JSONObject bid = o.getJSONObject("bidQuotation");
		JSONObject io = get("inquiries", o.getString("inquiryOrderNo"));
		double total = bid == null ? 0 : bid.getDoubleValue("totalQuotePrice");
		String ratio = io == null ? null : io.getString("guaranteeMoneyRatio");
		double guarantee = has(ratio) ? Math.round(total * Double.parseDouble(ratio)) / 100.0 : 0;
		c.putIfAbsent("contractNo", "CT" + o.getString("orderNo").replaceAll("\\D", ""));
		c.putIfAbsent("contractUrl", base + "/contract/" + o.getString("orderNo"));
		if (io != null && io.get("penalty") != null) {
			c.putIfAbsent("penalty", io.getIntValue("penalty") == 0 ? 2 : 1);
		}
		if (has(ratio)) {
			c.putIfAbsent("guaranteeMoneyRatio", ratio);
		}
		Object[] money = {"contractPayment", total, "guaranteeMoney", guarantee, "paymentAmount", total - guarantee, "payAmount", 0.0,
				"payGuaranteeMoney", 0.0, "penaltyDebitMoney", 0.0, "guaranteeDebitMoney", 0.0, "totalDebitMoney", 0.0};
		for (int i = 0; i < money.length; i += 2) {
			if (reprice && i < 6) {
				c.put((String) money[i], money[i + 1]);
			} else {
				c.putIfAbsent((String) money[i], money[i + 1]);
			}
		}
	}

	/** The warranty's end (guaranteeTimeLimit): the inquiry's warrantyPeriod in months from the day the buyer accepts the goods. */
	void warranty(JSONObject o) {
		JSONObject io = get("inquiries", o.getString("inquiryOrderNo"));
		if (io != null && has(io.getString("warrantyPeriod"))) {
			Calendar end = Calendar.getInstance();
			end.add(Calendar.MONTH, io.getIntValue("warrantyPeriod"));
			o.getJSONObject("contract").putIfAbsent("guaranteeTimeLimit", new SimpleDateFormat("yyyy/MM/dd").format(end.getTime()));
		}
	}

	JSONObject delivery(JSONObject o, JSONObject d) {
		JSONObject bid = o.getJSONObject("bidQuotation");
		return obj("orderNo", o.getString("orderNo"), "deliveryNo", number("DL"), "deliveryDate", d.getString("deliveryDate"),
				"expectedArrivalDate", d.getString("expectedArrivalDate"),
				"productDetails", d.get("productDetails") != null ? d.getJSONArray("productDetails")
						: bid == null ? new JSONArray() : copy(bid).getJSONArray("productDetails"));
	}

	static boolean isParty(JSONObject o, String uid) {
		return uid.equals(o.getString("buyerId")) || uid.equals(o.getString("supplierId"));
	}

	JSONObject order(JSONObject req) {
		JSONObject o = get("orders", req.getString("orderNo"));
		if (o == null) {
			throw new Fail(3, "订单不存在");
		}
		return o;
	}

	JSONObject party(JSONObject o, JSONObject u) {
		if (!isParty(o, id(u))) {
			throw new Fail(3, "订单不存在");
		}
		return o;
	}

	/** The stored order with myAccount/otherAccount, its inquiry order and the caller's evaluation state. */
	JSONObject orderView(JSONObject o, String uid) {
		JSONObject v = copy(o);
		boolean buyer = uid.equals(o.getString("buyerId"));
		v.put("myAccount", accountView(get("users", uid)));
		v.put("otherAccount", accountView(get("users", o.getString(buyer ? "supplierId" : "buyerId"))));
		JSONObject io = get("inquiries", o.getString("inquiryOrderNo"));
		JSONObject iv = io == null ? new JSONObject(true) : copy(io);
		iv.remove("invited");
		if (io != null) {
			iv.put("companyName", companyName(io));
		}
		if (o.getJSONObject("inquiryOrder") != null) {
			iv.putAll(copy(o.getJSONObject("inquiryOrder")));
		}
		iv.put("bidQuotation", v.remove("bidQuotation"));
		v.put("inquiryOrder", iv);
		v.put("evaluateState", kind("evaluations").containsKey(o.getString("orderNo") + "#" + uid) ? 1 : 2);
		return v;
	}

	JSONObject orderList(JSONObject req) {
		String uid = id(me(req));
		String k = req.getString("searchKey");
		List<JSONObject> rows = newest("orders", o -> isParty(o, uid) && (!has(k) || contains(o.getString("orderNo"), k)
				|| contains(orderView(o, uid).getJSONObject("inquiryOrder").getString("inquiryOrderName"), k)
				|| contains(orderView(o, uid).getJSONObject("otherAccount").getString("companyName"), k)));
		return list(views(page(rows, "orderNo", req), o -> orderView(o, uid)));
	}

	/** The order of a step, checked: the caller is the side that takes it and the order is at the status it expects. */
	JSONObject step(JSONObject req, JSONObject u, String side, int from) {
		JSONObject o = party(order(req), u);
		if (!id(u).equals(o.getString(side))) {
			throw new Fail(1, "此步骤应由" + (side.equals("buyerId") ? "采购商" : "供应商") + "操作");
		}
		if (o.getIntValue("status") != from) {
			throw new Fail(1, "订单当前为“" + ORDER_STATES[o.getIntValue("status")] + "”，不是“" + ORDER_STATES[from] + "”");
		}
		return o;
	}

	/** Moves the order and tells the other side; the platform's own steps (12, 15) are taken at once. */
	JSONObject move(JSONObject o, int to, JSONObject u) {
		JSONObject c = o.getJSONObject("contract");
		if (to == 12 || to == 15) {
			double amount = c.getDoubleValue(to == 12 ? "payAmount" : "payGuaranteeMoney");
			JSONObject s = get("users", o.getString("supplierId"));
			s.put("balance", s.getDoubleValue("balance") + amount);
			trade(id(s), amount, 1, "平台支付订单" + o.getString("orderNo") + "款项", o);
			to++;
		}
		o.put("status", to);
		String other = o.getString(id(u).equals(o.getString("buyerId")) ? "supplierId" : "buyerId");
		notice(other, 2, "订单", "订单" + o.getString("orderNo") + "的状态已变为：" + ORDER_STATES[to]);
		return ok();
	}

	JSONObject determine(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, "buyerId", 0);
		JSONObject bid = o.getJSONObject("bidQuotation") == null ? new JSONObject(true) : o.getJSONObject("bidQuotation");
		if (req.get("productDetails") != null) {
			bid.put("productDetails", req.getJSONArray("productDetails"));
		}
		if (req.get("totalQuotePrice") != null) {
			bid.put("totalQuotePrice", req.getDouble("totalQuotePrice"));
		}
		o.put("bidQuotation", bid);
		fillContract(o, true);
		return move(o, 1, u);
	}

	/** confirmOrder, confirmContract, confirmPayOrder, confirmPayGuaranteeMoney: isAccept moves on, else back. */
	JSONObject accept(JSONObject req, String side, int from, int yes, int no, boolean code) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, side, from);
		boolean ok = Boolean.TRUE.equals(req.getBoolean("isAccept"));
		if (ok && code) {
			smsCode(u, req.getString("validateCode"), true);
		}
		return move(o, ok ? yes : no, u);
	}

	void payPassword(JSONObject u, String pw) {
		if (!Objects.equals(u.getString("payPassword"), pw)) {
			throw new Fail(1, "支付密码错误");
		}
	}

	/** Checks the last code of me/sendBankSMS (a code that is sent is always checked) and uses it up. */
	void smsCode(JSONObject u, String code, boolean required) {
		if (!required && !has(code)) {
			return;
		}
		JSONObject s = get("sms", id(u));
		if (s == null || !s.getString("code").equals(code)) {
			throw new Fail(1, "短信验证码错误");
		}
		kind("sms").remove(id(u));
	}

	void trade(String uid, double amount, int type, String remark, JSONObject o) {
		add("trades", obj("userId", uid, "transFund", amount, "transType", type, "transTime", now(), "remark", remark,
				"orderNo", o == null ? null : o.getString("orderNo")));
	}

	JSONObject balancePayment(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, "buyerId", 3);
		double amount = req.get("transFund") != null ? req.getDoubleValue("transFund") : o.getJSONObject("contract").getDoubleValue("contractPayment");
		payPassword(u, req.getString("dgPayPassword"));
		if (amount > u.getDoubleValue("balance")) {
			throw new Fail(1, "余额不足");
		}
		smsCode(u, req.getString("validateCode"), true);
		u.put("balance", u.getDoubleValue("balance") - amount);
		trade(id(u), -amount, req.getIntValue("transType"), "订单" + o.getString("orderNo") + "付款至平台", o);
		return move(o, 4, u);
	}

	JSONObject pay(JSONObject req, int from, String amountField, String remarkField) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, "buyerId", from);
		payPassword(u, req.getString("dgPayPassword"));
		smsCode(u, req.getString("validateCode"), false);
		JSONObject c = o.getJSONObject("contract");
		c.put(from == 10 ? "payAmount" : "payGuaranteeMoney", req.getDoubleValue(amountField));
		c.put(remarkField, req.getString(remarkField));
		return move(o, from + 1, u);
	}

	JSONObject deliver(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, "supplierId", 6);
		JSONArray d = o.getJSONArray("delivery") == null ? new JSONArray() : o.getJSONArray("delivery");
		d.add(0, delivery(o, req));
		o.put("delivery", d);
		return move(o, 7, u);
	}

	JSONObject receive(JSONObject req, int from) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, "buyerId", from);
		JSONArray d = o.getJSONArray("delivery");
		if (d == null || d.isEmpty() || !Objects.equals(d.getJSONObject(0).getString("deliveryNo"), req.getString("deliveryNo"))) {
			throw new Fail(3, "发货单不存在");
		}
		if (from == 8) {
			warranty(o);
		}
		return move(o, from + 1, u);
	}

	/** Confirms the status the app sends: the contract (2, supplier) or the invoice (9, buyer). */
	JSONObject simpleConfirm(JSONObject req) {
		JSONObject u = me(req);
		int st = req.getIntValue("status");
		if (st != 2 && st != 9) {
			throw new Fail(1, "当前状态无需确认");
		}
		return move(step(req, u, st == 2 ? "supplierId" : "buyerId", st), st + 1, u);
	}

	JSONObject evaluate(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = step(req, u, id(u).equals(order(req).getString("buyerId")) ? "buyerId" : "supplierId", 16);
		String k = o.getString("orderNo") + "#" + id(u);
		if (kind("evaluations").containsKey(k)) {
			throw new Fail(5, "您已评价过该订单");
		}
		add("evaluations", obj("id", k, "orderNo", o.getString("orderNo"), "userId", id(u), "content", req.getString("content"),
				"starLevel", req.getInteger("starLevel")));
		return ok();
	}

	/** Links the order's products that carry buyerProductNo to the supplier's product number. */
	void link(JSONObject o, JSONObject p) {
		JSONObject bid = o.getJSONObject("bidQuotation");
		JSONArray ps = bid == null ? null : bid.getJSONArray("productDetails");
		for (Object x : ps == null ? new JSONArray() : ps) {
			if (Objects.equals(((JSONObject) x).getString("buyerProductNo"), p.getString("buyerProductNo"))) {
				((JSONObject) x).put("supplyProductNo", p.getString("productNo"));
			}
		}
	}

	JSONObject insertProduct(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = party(order(req), u);
		JSONObject p = copy(req.getJSONObject("product"));
		if (p == null || !has(p.getString("productName"))) {
			throw new Fail(1, "请输入料品名称");
		}
		p.put("buyerProductId", p.remove("id"));
		p.put("userId", id(u));
		add("products", p);
		link(o, p);
		return ok();
	}

	JSONObject relate(JSONObject req) {
		JSONObject u = me(req);
		JSONObject o = party(order(req), u);
		JSONObject p = req.getJSONObject("product");
		for (JSONObject mine : find("products", x -> id(u).equals(x.getString("userId")) && Objects.equals(x.getString("productNo"), p.getString("productNo")))) {
			mine.put("buyerProductNo", p.getString("buyerProductNo"));
		}
		link(o, p);
		return ok();
	}

	/** The supplier's products: selType 1 those already linked to buyerProductNo, 2 the others. */
	JSONObject historyProducts(JSONObject req) {
		String uid = id(me(req));
		String bp = req.getString("buyerProductNo");
		boolean linked = req.getIntValue("selType") == 1;
		List<JSONObject> rows = newest("products", p -> uid.equals(p.getString("userId"))
				&& linked == (bp != null && bp.equals(p.getString("buyerProductNo"))));
		return list(page(rows, "id", req));
	}

	// ---------------------------------------------------------------- mine, authentication, funds

	JSONObject accountInfo(JSONObject u) {
		JSONObject v = obj("username", has(u.getString("fullName")) ? u.getString("fullName") : u.getString("mobilePhone"),
				"contactPhone", u.getString("contactPhone"), "dgAccount", has(u.getString("dgAccount")) ? u.getString("dgAccount") : u.getString("mobilePhone"),
				"integral", u.getIntValue("integral"), "platformId", id(u), "company", company(u),
				"bankAccount", obj("bankName", u.getString("bankName"), "bankNo", u.getString("bankNo")));
		return env(v, null);
	}

	JSONObject attentCompanies(JSONObject u) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : find("attentions", a -> id(u).equals(a.getString("userId")))) {
			JSONObject c = get("users", a.getString("companyId"));
			if (c != null) {
				JSONObject v = company(c);
				v.put("companyContacts", array(obj("contacter", c.getString("linkMan"), "contactPhone", c.getString("contactPhone"))));
				l.add(v);
			}
		}
		return list(l);
	}

	JSONObject customers(JSONObject req) {
		String uid = id(me(req));
		String k = req.getString("searchKey");
		return list(views(find("customers", c -> uid.equals(c.getString("userId")) && (!has(k) || contains(c.getString("contacter"), k)
				|| contains(c.getString("contactPhone"), k) || contains(String.valueOf(c.getJSONObject("company")), k))), ServerBase::copy));
	}

	JSONObject sysCustomer(JSONObject req) {
		me(req);
		JSONObject c = get("users", req.getString("companyId"));
		if (c == null) {
			throw new Fail(3, "公司不存在");
		}
		return env(obj("company", obj("companyId", id(c), "companyName", c.getString("companyName")), "contacter", c.getString("linkMan"),
				"contactPhone", c.getString("contactPhone"), "fixedPhone", c.getString("fax"), "address", c.getString("address")), null);
	}

	JSONObject myCustomer(JSONObject req) {
		JSONObject c = get("customers", req.getString("cusid"));
		if (c == null || !id(me(req)).equals(c.getString("userId"))) {
			throw new Fail(3, "客户不存在");
		}
		return c;
	}

	JSONObject saveCustomer(JSONObject req, boolean isNew) {
		JSONObject u = me(req);
		JSONObject c = isNew ? obj("contactId", String.valueOf(seq.incrementAndGet()), "userId", id(u)) : myCustomer(req);
		JSONObject in = copy(req);
		in.remove("loginToken");
		in.remove("userId");
		c.putAll(in);
		// an empty field is stored as absent, as the app's client lists test the phone for null
		c.values().removeIf(""::equals);
		JSONObject co = c.getJSONObject("company");
		JSONObject platform = co == null ? null : get("users", co.getString("companyId"));
		if (platform != null && !has(co.getString("companyName"))) {
			co.put("companyName", platform.getString("companyName"));
		}
		if (isNew) {
			c.remove("cusid");
			add("customers", c);
		}
		return ok();
	}

	String status(String kind, String uid) {
		JSONObject v = get(kind, uid);
		return v == null ? "1" : v.getString("status");
	}

	/** What verify* stored (or status 1), with province, city and enterprise type names joined. */
	JSONObject verification(JSONObject req, String kind) {
		JSONObject u = me(req);
		JSONObject v = get(kind, id(u)) == null ? obj("status", 1) : copy(get(kind, id(u)));
		String[][] joins = {{"province", "provinces", "provinceId"}, {"city", "cities", "cityId"}, {"enterpriseType", "enterpriseTypes", "enterpriseTypeId"}};
		for (String[] j : joins) {
			JSONObject part = v.getJSONObject(j[0]);
			JSONObject ref = part == null ? null : get(j[1], part.getString(j[2]));
			if (ref != null) {
				part.putAll(ref);
			}
		}
		if (v.getJSONObject("company") == null) {
			v.put("company", obj("companyId", id(u), "companyName", u.getString("companyName")));
		}
		return env(v, null);
	}

	JSONObject verify(JSONObject req, String kind) {
		JSONObject u = me(req);
		JSONObject v = copy(req);
		v.remove("loginToken");
		v.put("id", id(u));
		v.put("status", 2);
		add(kind, v);
		if (kind.equals("realname")) {
			u.put("bankName", v.getString("headOffice"));
			u.put("bankNo", v.getString("bankAccount"));
		}
		return ok();
	}

	JSONObject banks(JSONObject req) {
		String k = has(req.getString("searchKey")) ? req.getString("searchKey") : req.getString("bankName");
		return list(page(find("banks", b -> !has(k) || contains(b.getString("bankName"), k)), "id", req));
	}

	JSONObject subBanks(JSONObject req) {
		String bank = req.getString("bankName");
		String k = req.getString("searchKey");
		return list(page(find("subBanks", b -> (!has(bank) || bank.contains(b.getString("bankName")))
				&& (!has(k) || contains(b.getString("subBankName"), k))), "subBankNo", req));
	}

	JSONObject fund(JSONObject u) {
		double withdrawn = 0;
		double revenue = 0;
		for (JSONObject t : find("trades", t -> id(u).equals(t.getString("userId")))) {
			double f = t.getDoubleValue("transFund");
			withdrawn += t.getIntValue("transType") == 2 ? -f : 0;
			revenue += f > 0 ? f : 0;
		}
		int done = find("orders", o -> isParty(o, id(u)) && o.getIntValue("status") == 16).size();
		return env(obj("balance", u.getDoubleValue("balance"), "estimateProfit", u.getDoubleValue("estimateProfit"), "totalRevenue", revenue,
				"totalTurnover", done, "withdrawMoney", withdrawn), null);
	}

	JSONObject withdraw(JSONObject req) {
		JSONObject u = me(req);
		double amount = req.getDoubleValue("transFund");
		payPassword(u, req.getString("dgPayPassword"));
		if (amount <= 0 || amount > u.getDoubleValue("balance")) {
			throw new Fail(1, "余额不足");
		}
		smsCode(u, req.getString("validateCode"), true);
		u.put("balance", u.getDoubleValue("balance") - amount);
		add("withdrawals", obj("userId", id(u), "transFund", amount, "bankAccount", req.getJSONObject("bankAccount"), "transTime", now()));
		trade(id(u), -amount, 2, "提现", null);
		return ok();
	}

	JSONObject trades(JSONObject req) {
		String uid = id(me(req));
		int type = req.getIntValue("transType");
		return list(newest("trades", t -> uid.equals(t.getString("userId")) && (type == 0 || type == t.getIntValue("transType"))));
	}

	JSONObject sendSms(JSONObject req) {
		JSONObject u = me(req);
		String code = code();
		add("sms", obj("id", id(u), "code", code, "tranType", req.getString("tranType"), "mobilePhone", u.getString("mobilePhone")));
		JSONObject e = ok();
		e.put("resultMsg", code);
		return e;
	}

	/** After a passed real-name verification the server confirms the bank data and names its page. */
	JSONObject verifyBank(JSONObject req) {
		JSONObject u = me(req);
		if (!"3".equals(status("realname", id(u)))) {
			throw new Fail(1, "实名认证尚未通过");
		}
		u.put("bankaudit", 1);
		return env(obj("url", base + "/bank/verify?belong=" + id(u)), null);
	}

	// ---------------------------------------------------------------- messages, produce, upgrade

	void notice(String uid, int type, String title, String content) {
		if (uid != null) {
			add("notices", obj("userId", uid, "type", type, "messageType", 1, "title", title, "content", content, "messageTime", now(), "isRead", 0));
		}
	}

	List<JSONObject> myNotices(String uid) {
		return newest("notices", n -> uid.equals(n.getString("userId")));
	}

	JSONObject notices(JSONObject req) {
		return list(views(page(myNotices(id(me(req))), "id", req), ServerBase::copy));
	}

	JSONObject newestNotice(JSONObject req) {
		List<JSONObject> l = myNotices(id(me(req)));
		if (l.isEmpty()) {
			return ok();
		}
		JSONObject n = copy(l.get(0));
		n.put("noReadNum", (int) l.stream().filter(x -> x.getIntValue("isRead") == 0).count());
		return env(n, null);
	}

	static String account(JSONObject m, String side) {
		JSONObject a = m.getJSONObject(side);
		return a == null ? null : a.getString("account");
	}

	/** The order chat messages (saveChatMessage) addressed to the user. */
	JSONObject chatInbox(JSONObject req) {
		JSONObject u = opt(req);
		String uid = u != null ? id(u) : req.getString("ownerAccount");
		if (!has(uid)) {
			throw new Fail(2, "请先登录");
		}
		return list(views(find("chats", m -> uid.equals(account(m, "receiveAccount"))), ServerBase::copy));
	}

	JSONObject orderChat(JSONObject req) {
		opt(req);
		JSONObject order = req.getJSONObject("order");
		String no = order == null ? null : order.getString("orderNo");
		List<JSONObject> rows = newest("chats", m -> m.getJSONObject("order") != null && Objects.equals(no, m.getJSONObject("order").getString("orderNo")));
		return list(views(page(rows, "id", req), ServerBase::copy));
	}

	JSONObject saveChat(JSONObject req) {
		opt(req);
		JSONObject m = copy(req);
		m.remove("id");
		m.remove("_id");
		m.put("isUpload", 1);
		add("chats", m);
		return env(obj("id", id(m)), null);
	}

	JSONObject pushDevice(JSONObject req) {
		JSONObject u = opt(req);
		JSONObject d = copy(req);
		d.remove("loginToken");
		d.put("id", u != null ? id(u) : String.valueOf(req.getString("channelId")));
		add("devices", d);
		return ok();
	}

	/** Work orders (data file) by operCode; currentNum is what the saved batches of that state leave. */
	JSONObject workOrder(JSONObject req) {
		JSONObject u = me(req);
		int state = req.getIntValue("state") == 2 ? 2 : 1;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject w : find("workOrders", w -> Objects.equals(w.getString("operCode"), req.getString("operCode")))) {
			int done = 0;
			for (JSONObject b : find("batches", b -> b.getIntValue("state") == state && id(u).equals(b.getString("userId"))
					&& Objects.equals(b.getString("operCode"), w.getString("operCode"))
					&& Objects.equals(b.getString("productOrderNo"), w.getString("productOrderNo")))) {
				done += b.getIntValue("currentNum");
			}
			JSONObject v = copy(w);
			v.put("currentNum", Math.max(0, w.getIntValue("totalNum") - done));
			v.put("noFinishNum", v.get("currentNum"));
			rows.add(v);
		}
		if (rows.isEmpty()) {
			throw new Fail(3, "工单编号不存在");
		}
		return env(rows.get(0), rows);
	}

	JSONObject addBatches(JSONObject req) {
		JSONObject u = me(req);
		JSONArray rows = req.getJSONArray("productOrders");
		if (rows == null || rows.isEmpty()) {
			throw new Fail(1, "没有要保存的工单");
		}
		for (Object r : rows) {
			JSONObject b = copy((JSONObject) r);
			b.remove("id");
			b.put("state", req.getIntValue("state"));
			b.put("userId", id(u));
			b.put("createTime", now());
			add("batches", b);
		}
		return ok();
	}

	JSONObject batches(JSONObject req) {
		String uid = id(me(req));
		int state = req.getIntValue("state");
		return list(views(page(newest("batches", b -> uid.equals(b.getString("userId")) && b.getIntValue("state") == state), "id", req), ServerBase::copy));
	}

	/** 0 when the sent versionCode is the latest, 2 below the latest's forceBelow, else 1. */
	JSONObject upgrade(JSONObject req) {
		opt(req);
		JSONObject latest = null;
		for (JSONObject v : find("upgrade", v -> true)) {
			latest = latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode") ? v : latest;
		}
		if (latest == null) {
			return env(obj("updateType", 0), null);
		}
		int sent = req.getIntValue("versionCode");
		JSONObject v = copy(latest);
		v.put("updateType", sent >= latest.getIntValue("versionCode") ? 0 : sent < latest.getIntValue("forceBelow") ? 2 : 1);
		return env(v, null);
	}

	// ---------------------------------------------------------------- IM (raw JSON) and /easemob/*

	JSONObject imCompany(JSONObject u) {
		String logo = logo(u);
		int cut = logo.lastIndexOf('/');
		return obj("belong", id(u), "comName", u.getString("companyName"), "linkMan", u.getString("linkMan"), "companyLogo", logo,
				"httpUrl", logo.substring(0, cut), "img", logo.substring(cut + 1), "addr", u.getString("address"),
				"servicetype", u.getString("mainBusiness"), "isStatus", supplier(u) ? "3" : "1", "mrealNameStuts", status("realname", id(u)),
				"status", status("qualification", id(u)), "comstatus", status("field", id(u)));
	}

	/** Every user id among the request's values (for the engines whose parameter names the code does not show). */
	Set<String> userIds(JSONObject req) {
		Set<String> s = new LinkedHashSet<String>();
		for (Object v : req.values()) {
			if (v != null && get("users", String.valueOf(v)) != null) {
				s.add(String.valueOf(v));
			}
		}
		return s;
	}

	static boolean between(String a, String b, String x, String y) {
		return a != null && b != null && (a.equals(x) && b.equals(y) || a.equals(y) && b.equals(x));
	}

	static JSONObject pageOf(List<JSONObject> rows, JSONObject req) {
		int size = req.getIntValue("showCount") > 0 ? req.getIntValue("showCount") : 20;
		int pageNo = Math.max(1, req.getIntValue("currentPage"));
		int from = Math.min(rows.size(), (pageNo - 1) * size);
		return obj("totalPage", (rows.size() + size - 1) / size, "currentPage", pageNo, "list", rows.subList(from, Math.min(rows.size(), from + size)));
	}

	List<JSONObject> chats(String a, String b) {
		List<JSONObject> l = find("imMessages", m -> between(a, b, m.getString("from"), m.getString("to")));
		l.sort(Comparator.comparingLong(m -> m.getLongValue("sendTime")));
		return l;
	}

	Set<String> friends(String uid) {
		Set<String> s = new LinkedHashSet<String>();
		for (JSONObject f : find("friends", f -> Objects.equals(uid, f.getString("user")))) {
			s.add(f.getString("friend"));
		}
		return s;
	}

	@Override
	protected Object im(String key, JSONObject req) {
		switch (key) {
		case "imChatMessageApp/getContacts.json": {
			String me = req.getString("belong");
			return views(find("users", u -> !id(u).equals(me)), this::imCompany);
		}
		case "imChatMessageApp/getFriendsList.json": {
			List<String> ids = has(req.getString("arr")) ? Arrays.asList(req.getString("arr").split(",")) : new ArrayList<String>();
			return views(find("users", u -> ids.contains(id(u))), this::imCompany);
		}
		case "imChatMessageApp/registerInfo.json": {
			JSONObject u = get("users", req.getString("belong"));
			return u == null ? new JSONObject() : imCompany(u);
		}
		case "imChatMessageApp/addFriend.json": {
			String a = req.getString("belong");
			String b = req.getString("friendUserName");
			if (get("users", a) == null || get("users", b) == null || a.equals(b)) {
				return obj("result", "-1");
			}
			add("friends", obj("id", a + "#" + b, "user", a, "friend", b));
			add("friends", obj("id", b + "#" + a, "user", b, "friend", a));
			return obj("result", "0");
		}
		case "imChatMessageApp/setUserStatus.json":
			add("userStatus", obj("id", req.getString("userId") + "#" + req.getString("deviceId"), "userId", req.getString("userId"),
					"deviceId", req.getString("deviceId"), "onlineFlag", req.getString("onlineFlag"), "time", now()));
			return obj("result", "0");
		case "imChatMessageApp/getUserStatus.json": {
			boolean disabled = false;
			for (String uid : userIds(req)) {
				disabled |= get("users", uid).getBooleanValue("disabled");
			}
			return obj("result", disabled);
		}
		case "imChatMessageApp/getOrderCount.json": {
			List<String> ids = new ArrayList<String>(userIds(req));
			int n = ids.size() < 2 ? 0 : find("orders", o -> between(ids.get(0), ids.get(1), o.getString("buyerId"), o.getString("supplierId"))).size();
			return obj("result", n);
		}
		case "imChatMessageApp/getChatMessage.json": {
			long before = req.getLongValue("sendTime") > 0 ? req.getLongValue("sendTime") : Long.MAX_VALUE;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : chats(req.getString("belong"), req.getString("touser"))) {
				if (m.getLongValue("sendTime") < before) {
					rows.add(0, obj("msgId", m.getString("msgId"), "fromUser", m.getString("from"), "toUser", m.getString("to"), "msg", m.getString("msg"),
							"msgType", m.getString("type"), "sendTime", m.getLongValue("sendTime"), "chatType", "1", "url", m.getString("url"),
							"thumb", m.getString("url"), "pridanorUrl", m.getString("url"), "fileName", m.getString("fileName"),
							"length", m.getLongValue("length")));
				}
			}
			int n = req.getIntValue("showCount") > 0 ? req.getIntValue("showCount") : 20;
			return obj("rows", rows.subList(0, Math.min(n, rows.size())));
		}
		case "imChatMessageApp/getEnquiryPurchaskrLink.json": {
			JSONObject io = get("inquiries", req.getString("enquiryId"));
			return obj("result", io != null && (Objects.equals(owner(io), req.getString("userId")) || Objects.equals(owner(io), req.getString("belong"))));
		}
		case "imChatMessageApp/getEnquiriesInfo.json": {
			String a = req.getString("salerId");
			String b = req.getString("buyerId");
			return pageOf(views(newest("inquiries", io -> {
				String other = a != null && a.equals(owner(io)) ? b : a;
				return (a != null && a.equals(owner(io)) || b != null && b.equals(owner(io)))
						&& (kind("quotes").containsKey(no(io) + "#" + other) || invited(io, other));
			}), io -> obj("id", no(io), "orderId", no(io), "title", io.getString("inquiryOrderName"), "status", io.getIntValue("status"),
					"validityDate", io.getString("endDate"), "buyerId", owner(io), "buyerName", companyName(io))), req);
		}
		case "imChatMessageApp/getOrdersInfo.json": {
			return pageOf(views(newest("orders", o -> between(req.getString("salerId"), req.getString("buyerId"), o.getString("buyerId"), o.getString("supplierId"))),
					o -> {
						JSONObject io = get("inquiries", o.getString("inquiryOrderNo"));
						return obj("id", o.getString("orderNo"), "orderId", o.getString("orderNo"), "title", io == null ? o.getString("orderNo") : io.getString("inquiryOrderName"),
								"status", o.getIntValue("status"), "validityDate", io == null ? null : io.getString("deliveryDate"),
								"buyerId", o.getString("buyerId"), "salerId", o.getString("supplierId"));
					}), req);
		}
		case "imChatMessageApp/getContactsSearch.json": {
			String k = req.getString("searchKey");
			boolean wantSuppliers = "Buyer".equals(req.getString("gxFlag"));
			return pageOf(views(find("users", u -> !id(u).equals(req.getString("belong")) && supplier(u) == wantSuppliers
					&& (!has(k) || contains(u.getString("companyName"), k))), this::imCompany), req);
		}
		case "easemob/login": {
			String uid = req.getString("username");
			if (get("users", uid) == null) {
				throw new Fail(204, "用户不存在");
			}
			JSONObject a = get("imAccounts", uid);
			// Unlike the EaseMob server, where an IM user has to be registered before it can log
			// in, this stub creates the IM account on the first login of any user in the store and
			// keeps whatever password that login sent. Every later login must repeat that
			// password.
			if (a == null) {
				add("imAccounts", obj("id", uid, "password", req.getString("password")));
			} else if (!Objects.equals(a.getString("password"), req.getString("password"))) {
				throw new Fail(202, "密码错误");
			}
			return obj("ok", true);
		}
		case "easemob/send": {
			JSONObject m = copy(req);
			m.putIfAbsent("sendTime", System.currentTimeMillis());
			add("imMessages", m);
			return obj("ok", true);
		}
		case "easemob/messages": {
			String uid = req.getString("user");
			long after = req.getLongValue("after");
			List<JSONObject> rows = find("imMessages", m -> (uid.equals(m.getString("from")) || uid.equals(m.getString("to"))) && m.getLongValue("sendTime") > after);
			rows.sort(Comparator.comparingLong(m -> m.getLongValue("sendTime")));
			return obj("rows", rows);
		}
		case "easemob/contacts":
			return obj("contacts", friends(req.getString("user")));
		case "contacts/delete":
			kind("friends").remove(req.getString("user") + "#" + req.getString("contact"));
			kind("friends").remove(req.getString("contact") + "#" + req.getString("user"));
			return obj("ok", true);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- pages

	static String esc(Object s) {
		return s == null ? "" : String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	protected String webPage(String path, String key, JSONObject req) {
		if (key.equals("supplier/info")) {
			JSONObject u = get("users", req.getString("belong"));
			if (u == null) {
				return "<h1>公司不存在</h1>";
			}
			return "<h1>" + esc(u.getString("companyName")) + "</h1><img src=\"" + esc(logo(u)) + "\"><p>" + esc(u.getString("mainBusiness"))
					+ "</p><p>" + esc(u.getString("address")) + "</p><p>" + esc(u.getString("linkMan")) + " " + esc(u.getString("contactPhone")) + "</p>";
		}
		if (path.matches("/mvc/web/(yhxy|fwxy|sfxy)\\.html")) {
			String name = key.substring("web/".length(), key.length() - ".html".length());
			return "<h1>" + (name.equals("yhxy") ? "用户" : name.equals("fwxy") ? "服务" : "支付") + "协议</h1><p>使用本平台服务前，请仔细阅读本协议的条款。</p>";
		}
		if (path.startsWith("/bank/")) {
			JSONObject u = get("users", req.getString("belong"));
			return "<h1>银行信息</h1><p>" + (u == null ? "账户不存在" : esc(u.getString("bankName")) + " " + esc(u.getString("bankNo"))
					+ (u.getIntValue("bankaudit") == 1 ? " 已确认" : " 未确认")) + "</p>";
		}
		if (path.startsWith("/contract/")) {
			JSONObject o = get("orders", path.substring("/contract/".length()));
			JSONObject c = o == null ? null : o.getJSONObject("contract");
			return c == null ? "<h1>合同不存在</h1>" : "<h1>合同 " + esc(c.getString("contractNo")) + "</h1><p>订单 " + esc(o.getString("orderNo"))
					+ "</p><p>合同金额 " + esc(c.get("contractPayment")) + "</p><p>保证金 " + esc(c.get("guaranteeMoney")) + "</p>";
		}
		return null;
	}
}
