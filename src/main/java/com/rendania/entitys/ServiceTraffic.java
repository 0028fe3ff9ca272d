/*
 * Holds one traffic-service record together with the response it came from. ServiceTraffic has its
 * own top-level fields and a nested Result, which carries a code, an error message and a Data
 * payload. Data in turn holds a list of OrderDetails entries. Every class is a plain mutable bean
 * whose setters store what they are given and whose getters hand it back, with no validation or
 * conversion, so numeric-looking values such as count or Amount stay as text. The toString methods
 * chain downward, so printing a ServiceTraffic renders its Result, then its Data, then every
 * OrderDetails in the list.
 */
package com.rendania.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization walks the result field and everything under it, which is why Result, Data and
 * OrderDetails each implement Serializable as well.
 */
public class ServiceTraffic implements Serializable {
    /**
     * Primitive int, so it reads 0 until setId is called and a fresh instance prints id=0.
     */
    private int id;
    private String location;
    private String reason;
    /**
     * Kept as a String, not a number; nothing here parses it, so callers needing arithmetic must
     * convert it themselves and handle null or non-numeric text.
     */
    private String count;
    private String degree;
    /**
     * Name used as it stands; the value is opaque text, stored and returned unchanged.
     */
    private String cooperPoundge;
    /**
     * canProcess and canprocessMsg differ in capitalisation, and their accessors follow each
     * spelling exactly (getCanProcess versus getCanprocessMsg), so any name-based mapping must
     * match each one separately.
     */
    private String canProcess;
    private String secondaryUniqueCode;
    private String canprocessMsg;
    /**
     * Null until setResult is called; in that state toString prints result=null, and a chained
     * getResult().getData() throws NullPointerException.
     */
    private Result result;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDegree() {
        return degree;
    }

    public void setCooperPoundge(String cooperPoundge) {
        this.cooperPoundge = cooperPoundge;
    }

    public String getCooperPoundge() {
        return cooperPoundge;
    }

    public void setCanProcess(String canProcess) {
        this.canProcess = canProcess;
    }

    public String getCanProcess() {
        return canProcess;
    }

    public void setSecondaryUniqueCode(String secondaryUniqueCode) {
        this.secondaryUniqueCode = secondaryUniqueCode;
    }

    public String getSecondaryUniqueCode() {
        return secondaryUniqueCode;
    }

    public void setCanprocessMsg(String canprocessMsg) {
        this.canprocessMsg = canprocessMsg;
    }

    public String getCanprocessMsg() {
        return canprocessMsg;
    }

    /**
     * Result is an inner class, so the argument is created through an enclosing instance, for
     * example traffic.new Result(); the reference is stored as passed, not copied.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order; a new instance with only id 5 set prints
        // text beginning "ServiceTraffic [id=5, location=null, reason=null" and ending
        // "result=null]". When result is set, its toString is called, which expands Data and every
        // OrderDetails.
        return "ServiceTraffic [id=" + id + ", location=" + location + ", reason=" + reason + ", count=" + count
                + ", degree=" + degree + ", cooperPoundge=" + cooperPoundge + ", canProcess=" + canProcess
                + ", secondaryUniqueCode=" + secondaryUniqueCode + ", canprocessMsg=" + canprocessMsg + ", result="
                + result + "]";
    }


    /**
     * Non-static inner class: each Result holds a hidden reference to the ServiceTraffic that
     * created it, so it cannot be built without one, and serializing a Result also serializes that
     * enclosing ServiceTraffic.
     */
    public class Result implements Serializable {
        private Data data;
        /**
         * Primitive int defaulting to 0; this class gives no meaning to any code value and does
         * not tie it to errormsg or data.
         */
        private int code;
        private String errormsg;

        public void setData(Data data) {
            this.data = data;
        }

        public Data getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setErrormsg(String errormsg) {
            this.errormsg = errormsg;
        }

        public String getErrormsg() {
            return errormsg;
        }

        @Override
        public String toString() {
            // data is rendered through its own toString, so an unset data prints data=null while a
            // set one expands into the full Data text.
            return "Result [data=" + data + ", code=" + code + ", errormsg=" + errormsg + "]";
        }

    }


    /**
     * Another non-static inner class of ServiceTraffic, bound to an enclosing instance like
     * Result; it is reached through Result's data field rather than directly from ServiceTraffic.
     */
    public class Data implements Serializable {
        /**
         * The field has the same name as the OrderDetails class; in the List type argument the
         * name still resolves to the class, while in expressions it means this field.
         */
        private List<OrderDetails> OrderDetails;
        private String UserName;
        private String OrderId;
        private String CreateTime;
        private String CarNumber;
        private String IsPost;
        private String PostReceiveName;
        private String PostReceivePhone;
        private String PostReceiveAddress;
        private String OrderStatus;
        private String PayType;
        private String Amount;
        /**
         * Stored separately from the list: nothing here keeps it equal to the size of
         * OrderDetails, and as an int it reads 0 until set.
         */
        private int RecordsCount;

        /**
         * Keeps the caller's list reference itself, so later changes to that list through either
         * reference are seen by both.
         */
        public void setOrderDetails(List<OrderDetails> OrderDetails) {
            this.OrderDetails = OrderDetails;
        }

        /**
         * Returns the same list instance that was set, or null if none was, so callers iterating
         * it should check for null first.
         */
        public List<OrderDetails> getOrderDetails() {
            return OrderDetails;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCarNumber(String CarNumber) {
            this.CarNumber = CarNumber;
        }

        public String getCarNumber() {
            return CarNumber;
        }

        public void setIsPost(String IsPost) {
            this.IsPost = IsPost;
        }

        public String getIsPost() {
            return IsPost;
        }

        public void setPostReceiveName(String PostReceiveName) {
            this.PostReceiveName = PostReceiveName;
        }

        public String getPostReceiveName() {
            return PostReceiveName;
        }

        public void setPostReceivePhone(String PostReceivePhone) {
            this.PostReceivePhone = PostReceivePhone;
        }

        public String getPostReceivePhone() {
            return PostReceivePhone;
        }

        public void setPostReceiveAddress(String PostReceiveAddress) {
            this.PostReceiveAddress = PostReceiveAddress;
        }

        public String getPostReceiveAddress() {
            return PostReceiveAddress;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public String getPayType() {
            return PayType;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getAmount() {
            return Amount;
        }

        public void setRecordsCount(int RecordsCount) {
            this.RecordsCount = RecordsCount;
        }

        public int getRecordsCount() {
            return RecordsCount;
        }

        @Override
        public String toString() {
            // The list is rendered by List.toString, giving "[" then each element's toString
            // separated by ", " then "]"; an empty list prints "[]" and a null one prints "null".
            // Amount and RecordsCount close the text.
            return "Data [OrderDetails=" + OrderDetails + ", UserName=" + UserName + ", OrderId=" + OrderId
                    + ", CreateTime=" + CreateTime + ", CarNumber=" + CarNumber + ", IsPost=" + IsPost
                    + ", PostReceiveName=" + PostReceiveName + ", PostReceivePhone=" + PostReceivePhone
                    + ", PostReceiveAddress=" + PostReceiveAddress + ", OrderStatus=" + OrderStatus + ", PayType="
                    + PayType + ", Amount=" + Amount + ", RecordsCount=" + RecordsCount + "]";
        }
    }

    /**
     * Non-static inner class holding one element of Data's list; like the other nested classes it
     * needs an enclosing ServiceTraffic to be created. Most fields are Strings passed through
     * unchanged; only invoidcePayment, DeductionPay and SumPay are int, and IsCardValid is
     * boolean.
     */
    public class OrderDetails implements Serializable {
        private String ID;
        /**
         * Spelled with a lower-case n, unlike CarNumber in Data, and its accessors follow that
         * spelling, so the two cannot be matched by one name.
         */
        private String Carnumber;
        private String CarDriver;
        private String CarCode;
        private String OccurTime;
        private String Location;
        private String LocationName;
        private String Reason;
        private String Fine;
        private String Degree;
        private String Violationcode;
        private String Documentcode;
        private String UserID;
        private String Preorderstatus;
        /**
         * Poundage and DegreePoundage are kept as text; nothing in this class derives either one
         * from the other or from Fine.
         */
        private String Poundage;
        private String DegreePoundage;
        private String CanProcess;
        private String UniqueCode;
        private String Payment;
        private String UserName;
        private String ThirdName;//三方订单号
        private String AuditCannelReason;//取消原因
        private String CityName;
        /**
         * Primitive int, so an unset value reads as 0 rather than null; the same holds for
         * DeductionPay and SumPay.
         */
        private int invoidcePayment;//是否邮寄
        private String invoidceAddress;//邮寄地址
        private int DeductionPay;//邮费
        private String PracticaPay;//实付金额或佣金
        private String CardType;//卡类型
        private String PeriodService;//服期 周期
        /**
         * Primitive boolean, false until set; its getter is named getIsCardValid rather than using
         * an is prefix, and any name-based mapping has to account for that.
         */
        private boolean IsCardValid;//是否可扣
        private int SumPay;//总费用
        private String CanProcessMsg;//说明
        private String Privilege;//特权（led）
        private String PayDownstream;//代理商佣金比例
        private String Profit;//获利
        private String RefundMoney;//退款金额
        private String RefundTime;//退款时间
        private String RefundReson;//退款原因

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getID() {
            return ID;
        }

        public void setCarnumber(String Carnumber) {
            this.Carnumber = Carnumber;
        }

        public String getCarnumber() {
            return Carnumber;
        }

        public void setCarDriver(String CarDriver) {
            this.CarDriver = CarDriver;
        }

        public String getCarDriver() {
            return CarDriver;
        }

        public void setCarCode(String CarCode) {
            this.CarCode = CarCode;
        }

        public String getCarCode() {
            return CarCode;
        }

        public void setOccurTime(String OccurTime) {
            this.OccurTime = OccurTime;
        }

        public String getOccurTime() {
            return OccurTime;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocationName(String LocationName) {
            this.LocationName = LocationName;
        }

        public String getLocationName() {
            return LocationName;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }

        public String getReason() {
            return Reason;
        }

        public void setFine(String Fine) {
            this.Fine = Fine;
        }

        public String getFine() {
            return Fine;
        }

        public void setDegree(String Degree) {
            this.Degree = Degree;
        }

        public String getDegree() {
            return Degree;
        }

        public void setViolationcode(String Violationcode) {
            this.Violationcode = Violationcode;
        }

        public String getViolationcode() {
            return Violationcode;
        }

        public void setDocumentcode(String Documentcode) {
            this.Documentcode = Documentcode;
        }

        public String getDocumentcode() {
            return Documentcode;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setPreorderstatus(String Preorderstatus) {
            this.Preorderstatus = Preorderstatus;
        }

        public String getPreorderstatus() {
            return Preorderstatus;
        }

        public void setPoundage(String Poundage) {
            this.Poundage = Poundage;
        }

        public String getPoundage() {
            return Poundage;
        }

        public void setDegreePoundage(String DegreePoundage) {
            this.DegreePoundage = DegreePoundage;
        }

        public String getDegreePoundage() {
            return DegreePoundage;
        }

        public void setCanProcess(String CanProcess) {
            this.CanProcess = CanProcess;
        }

        public String getCanProcess() {
            return CanProcess;
        }

        public void setUniqueCode(String UniqueCode) {
            this.UniqueCode = UniqueCode;
        }

        public String getUniqueCode() {
            return UniqueCode;
        }

        public void setPayment(String Payment) {
            this.Payment = Payment;
        }

        public String getPayment() {
            return Payment;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setThirdName(String ThirdName) {
            this.ThirdName = ThirdName;
        }

        public String getThirdName() {
            return ThirdName;
        }

        public void setAuditCannelReason(String AuditCannelReason) {
            this.AuditCannelReason = AuditCannelReason;
        }

        public String getAuditCannelReason() {
            return AuditCannelReason;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getCityName() {
            return CityName;
        }

        public void setInvoidcePayment(int invoidcePayment) {
            this.invoidcePayment = invoidcePayment;
        }

        public int getInvoidcePayment() {
            return invoidcePayment;
        }

        public void setInvoidceAddress(String invoidceAddress) {
            this.invoidceAddress = invoidceAddress;
        }

        public String getInvoidceAddress() {
            return invoidceAddress;
        }

        public void setDeductionPay(int DeductionPay) {
            this.DeductionPay = DeductionPay;
        }

        public int getDeductionPay() {
            return DeductionPay;
        }

        public void setPracticaPay(String PracticaPay) {
            this.PracticaPay = PracticaPay;
        }

        public String getPracticaPay() {
            return PracticaPay;
        }

        public void setCardType(String CardType) {
            this.CardType = CardType;
        }

        public String getCardType() {
            return CardType;
        }

        public void setPeriodService(String PeriodService) {
            this.PeriodService = PeriodService;
        }

        public String getPeriodService() {
            return PeriodService;
        }

        public void setIsCardValid(boolean IsCardValid) {
            this.IsCardValid = IsCardValid;
        }

        public boolean getIsCardValid() {
            return IsCardValid;
        }

        public void setSumPay(int SumPay) {
            this.SumPay = SumPay;
        }

        public int getSumPay() {
            return SumPay;
        }

        public void setCanProcessMsg(String CanProcessMsg) {
            this.CanProcessMsg = CanProcessMsg;
        }

        public String getCanProcessMsg() {
            return CanProcessMsg;
        }

        public void setPrivilege(String Privilege) {
            this.Privilege = Privilege;
        }

        public String getPrivilege() {
            return Privilege;
        }

        public void setPayDownstream(String PayDownstream) {
            this.PayDownstream = PayDownstream;
        }

        public String getPayDownstream() {
            return PayDownstream;
        }

        public void setProfit(String Profit) {
            this.Profit = Profit;
        }

        public String getProfit() {
            return Profit;
        }

        public void setRefundMoney(String RefundMoney) {
            this.RefundMoney = RefundMoney;
        }

        public String getRefundMoney() {
            return RefundMoney;
        }

        public void setRefundTime(String RefundTime) {
            this.RefundTime = RefundTime;
        }

        public String getRefundTime() {
            return RefundTime;
        }

        /**
         * The accessor names keep the field's spelling, so callers must use setRefundReson and
         * getRefundReson exactly.
         */
        public void setRefundReson(String RefundReson) {
            this.RefundReson = RefundReson;
        }

        public String getRefundReson() {
            return RefundReson;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order. Int fields print as numbers and IsCardValid
            // as true or false, so an entry with nothing set shows invoidcePayment=0,
            // DeductionPay=0, IsCardValid=false and SumPay=0, with every String field null.
            return "OrderDetails [ID=" + ID + ", Carnumber=" + Carnumber + ", CarDriver=" + CarDriver
                    + ", CarCode=" + CarCode + ", OccurTime=" + OccurTime + ", Location=" + Location
                    + ", LocationName=" + LocationName + ", Reason=" + Reason + ", Fine=" + Fine + ", Degree="
                    + Degree + ", Violationcode=" + Violationcode + ", Documentcode=" + Documentcode + ", UserID="
                    + UserID + ", Preorderstatus=" + Preorderstatus + ", Poundage=" + Poundage + ", DegreePoundage="
                    + DegreePoundage + ", CanProcess=" + CanProcess + ", UniqueCode=" + UniqueCode + ", Payment="
                    + Payment + ", UserName=" + UserName + ", ThirdName=" + ThirdName + ", AuditCannelReason="
                    + AuditCannelReason + ", CityName=" + CityName + ", invoidcePayment=" + invoidcePayment
                    + ", invoidceAddress=" + invoidceAddress + ", DeductionPay=" + DeductionPay + ", PracticaPay="
                    + PracticaPay + ", CardType=" + CardType + ", PeriodService=" + PeriodService
                    + ", IsCardValid=" + IsCardValid + ", SumPay=" + SumPay + ", CanProcessMsg=" + CanProcessMsg
                    + ", Privilege=" + Privilege + ", PayDownstream=" + PayDownstream + ", Profit=" + Profit
                    + ", RefundMoney=" + RefundMoney + ", RefundTime=" + RefundTime + ", RefundReson=" + RefundReson
                    + "]";
        }

    }
}
