/*
 * Gathers the server's addresses and the command names in one place. IP_URL is read once, when the
 * class loads, and every absolute endpoint below is built from it, so the server can only be
 * chosen before this class is first used. The command constants are not URLs; they are bare names
 * whose values go to the server unchanged.
 */
package com.ixsario.roucaishen.command;

/**
 * The web service's addresses and the command names sent as sCommandName to DoCommand.
 * IP_URL comes from the system property roucaishen.server and always ends with "/".
 */
public class ConfigUrl {
	public static final String IP_URL = System.getProperty("roucaishen.server", "http://127.0.0.1:8080/").replaceFirst("/*$", "/");

	/**
	 * Each endpoint is IP_URL plus a WebService.asmx path, and it relies on IP_URL's trailing
	 * slash. Static fields initialise in textual order, so IP_URL must stay declared above these
	 * lines, or they would start with "null".
	 */
	public static final String DoCommand = IP_URL + "WebService.asmx/DoCommand";
	public static final String GetEdition = IP_URL + "WebService.asmx/GetEdition";
	public static final String GetProtocol = IP_URL + "WebService.asmx/GetProtocol";
	public static final String IsOpenInviteCode = IP_URL + "WebService.asmx/IsOpenInviteCode";
	public static final String CheckInfo = IP_URL + "WebService.asmx/CheckInfo";
	public static final String EditCart = IP_URL + "WebService.asmx/EditCart";
	public static final String AddByGrabOrder = IP_URL + "WebService.asmx/AddByGrabOrder";
	public static final String PayMoney = IP_URL + "WebService.asmx/PayMoney";
	/** UnionPay serial number request; relative, the callers put IP_URL before it. */
	public static final String YINLIAN = "WebService.asmx/YINLIAN";
	/** Payment notify addresses handed to Alipay and WeChat Pay. */
	public static final String NOTIFY_URL = IP_URL + "WebService.asmx/AlipayNotify";
	/**
	 * Absolute, like NOTIFY_URL and unlike YINLIAN, so it can be handed over as it is.
	 */
	public static final String WX_NOTIFY_URL = IP_URL + "WebService.asmx/WXPayNotify";

	/**
	 * From here on, every value equals its field name, and the constants are kept in
	 * case-sensitive ASCII order. That is why ClientCoupon_ sorts before Client_, Comment_GetByID
	 * sorts before Comment_GetbyComment, and balance_Add comes last. A value is exactly what gets
	 * sent, so its spelling and case, as in Client_IndexPerCeter or Money_Getbyid, decide which
	 * command the server receives.
	 */
	public static final String BalanceRecord_GetPageListByID = "BalanceRecord_GetPageListByID";
	public static final String Cart_Add = "Cart_Add";
	public static final String Cart_Delete = "Cart_Delete";
	public static final String Cart_GetListTotalByID = "Cart_GetListTotalByID";
	public static final String Cart_GetTotalInfo = "Cart_GetTotalInfo";
	public static final String ClientCoupon_GetByClientID = "ClientCoupon_GetByClientID";
	public static final String ClientCoupon_GetByClientIDAll = "ClientCoupon_GetByClientIDAll";
	public static final String Client_EditAll = "Client_EditAll";
	public static final String Client_GetAllCompany = "Client_GetAllCompany";
	public static final String Client_GetMoneyInfo = "Client_GetMoneyInfo";
	public static final String Client_IndexPerCeter = "Client_IndexPerCeter";
	public static final String Client_ModifyPerCenter = "Client_ModifyPerCenter";
	public static final String Client_ResetPwd = "Client_ResetPwd";
	public static final String Client_SendVerificationCode = "Client_SendVerificationCode";
	public static final String Client_SetBankCode = "Client_SetBankCode";
	public static final String Client_SetPwd = "Client_SetPwd";
	public static final String Client_TotalEdit = "Client_TotalEdit";
	public static final String Client_ValidateLogin = "Client_ValidateLogin";
	public static final String Comment_Add = "Comment_Add";
	public static final String Comment_AddSupplier = "Comment_AddSupplier";
	public static final String Comment_Get = "Comment_Get";
	public static final String Comment_GetByID = "Comment_GetByID";
	public static final String Comment_GetbyComment = "Comment_GetbyComment";
	public static final String Comment_Message = "Comment_Message";
	public static final String ConsumeInfo_GetConsumerRecord = "ConsumeInfo_GetConsumerRecord";
	public static final String Goodsdetail_Get = "Goodsdetail_Get";
	public static final String GrabOrderGoods_GetViewByID = "GrabOrderGoods_GetViewByID";
	public static final String InsideLetter_DeleteByID = "InsideLetter_DeleteByID";
	public static final String InsideLetter_GetByID = "InsideLetter_GetByID";
	public static final String InsideLetter_GetListByClientID = "InsideLetter_GetListByClientID";
	public static final String LifeService_GetList = "LifeService_GetList";
	public static final String LoaningGoods_GetList = "LoaningGoods_GetList";
	public static final String LoaningTradeRecord_GetByOrderNo = "LoaningTradeRecord_GetByOrderNo";
	public static final String LoaningTradeRecord_GetDetailPayBack = "LoaningTradeRecord_GetDetailPayBack";
	public static final String LoaningTradeRecord_GetGrabListByLoaningID = "LoaningTradeRecord_GetGrabListByLoaningID";
	public static final String LoaningTradeRecord_GetListByState = "LoaningTradeRecord_GetListByState";
	public static final String LoaningTradeRecord_ResGetListByState = "LoaningTradeRecord_ResGetListByState";
	public static final String LoaningType_Add = "LoaningType_Add";
	public static final String LoaningType_Delete = "LoaningType_Delete";
	public static final String LoaningType_GetByID = "LoaningType_GetByID";
	public static final String LoaningType_GetByLoaningId = "LoaningType_GetByLoaningId";
	public static final String LoaningType_GetByResID = "LoaningType_GetByResID";
	public static final String Money_Add = "Money_Add";
	public static final String Money_DirectPay = "Money_DirectPay";
	public static final String Money_GetbyMsg = "Money_GetbyMsg";
	public static final String Money_Getbyid = "Money_Getbyid";
	public static final String Notice_GetListByState = "Notice_GetListByState";
	public static final String Order_Add = "Order_Add";
	public static final String Order_CheckQuote = "Order_CheckQuote";
	public static final String Order_GetAccountRecord = "Order_GetAccountRecord";
	public static final String Order_GetDetailByClient = "Order_GetDetailByClient";
	public static final String Order_GetDetailByCode = "Order_GetDetailByCode";
	public static final String Order_GetDetailByCodeCart = "Order_GetDetailByCodeCart";
	public static final String Order_GetPageListByState = "Order_GetPageListByState";
	public static final String Order_GrabOrder = "Order_GrabOrder";
	public static final String Order_GrabOrderCartView = "Order_GrabOrderCartView";
	public static final String Order_OrderSend = "Order_OrderSend";
	public static final String Order_ReceiveGoods = "Order_ReceiveGoods";
	public static final String Order_SupplierGetListByState = "Order_SupplierGetListByState";
	public static final String PanicBuying_AddGrabOrder = "PanicBuying_AddGrabOrder";
	public static final String PanicBuying_CheckPeerQuote = "PanicBuying_CheckPeerQuote";
	public static final String PanicBuying_GetDetailInfo = "PanicBuying_GetDetailInfo";
	public static final String PanicBuying_GetListBySupplierID = "PanicBuying_GetListBySupplierID";
	public static final String Purchase_GetList = "Purchase_GetList";
	public static final String Purchase_GetListByCondition = "Purchase_GetListByCondition";
	public static final String RechargeRecord_Add = "RechargeRecord_Add";
	public static final String RestaurantManage_GetByID = "RestaurantManage_GetByID";
	public static final String SupplierDetail_Get = "SupplierDetail_Get";
	public static final String SupplierGoods_Add = "SupplierGoods_Add";
	public static final String SupplierGoods_Delete = "SupplierGoods_Delete";
	public static final String SupplierGoods_Edit = "SupplierGoods_Edit";
	public static final String SupplierGoods_GetFirst = "SupplierGoods_GetFirst";
	public static final String SupplierGoods_GetGoods = "SupplierGoods_GetGoods";
	public static final String SupplierGoods_GetGoodsWithOut = "SupplierGoods_GetGoodsWithOut";
	public static final String SupplierGoods_GetList = "SupplierGoods_GetList";
	public static final String SupplierGoods_GetSecond = "SupplierGoods_GetSecond";
	public static final String SupplierGoods_LookPrice = "SupplierGoods_LookPrice";
	public static final String Supplier_GetBySupID = "Supplier_GetBySupID";
	public static final String balance_Add = "balance_Add";
}
