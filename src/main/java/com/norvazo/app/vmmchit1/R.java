package com.norvazo.app.vmmchit1;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int purple_200 = 0x7f0500be;
        public static final int purple_500 = 0x7f0500bf;
        public static final int purple_700 = 0x7f0500c0;
        public static final int teal_200 = 0x7f0500ce;
        public static final int teal_700 = 0x7f0500cf;
        public static final int white = 0x7f0500d4;

        private color() {}
    }

    public static final class drawable {
        public static final int background4 = 0x7f070058;
        public static final int cardback = 0x7f070061;
        public static final int cardback2 = 0x7f070062;
        public static final int cardback3 = 0x7f070063;
        public static final int chit2 = 0x7f070064;
        public static final int chitback2 = 0x7f070065;
        public static final int chitback3 = 0x7f070066;
        public static final int chitpayment5 = 0x7f070067;
        public static final int ic_baseline_arrow_back_ios_24 = 0x7f07006d;
        public static final int ic_baseline_close_24 = 0x7f07006e;
        public static final int ic_launcher_background = 0x7f070071;
        public static final int ic_launcher_foreground = 0x7f070072;
        public static final int paybutton = 0x7f070098;
        public static final int payment1 = 0x7f070099;
        public static final int pg_edittext = 0x7f07009a;
        public static final int viewbutton = 0x7f07009e;
        public static final int viewbutton2 = 0x7f07009f;

        private drawable() {}
    }

    public static final class id {
        public static final int btExit = 0x7f080058;
        public static final int btPayables = 0x7f080059;
        public static final int btPayablesBack = 0x7f08005a;
        public static final int btPayment = 0x7f08005b;
        public static final int btPaymentBack = 0x7f08005c;
        public static final int btRegister = 0x7f08005d;
        public static final int btSummary = 0x7f08005e;
        public static final int btSummaryBack = 0x7f08005f;
        public static final int btView = 0x7f080060;
        public static final int btViewBack = 0x7f080061;
        public static final int edCustomerID = 0x7f0800a0;
        public static final int edPhone = 0x7f0800a1;
        public static final int linearLayout3 = 0x7f0800d8;
        public static final int llMain = 0x7f0800db;
        public static final int llMemberID = 0x7f0800dc;
        public static final int llPayment = 0x7f0800dd;
        public static final int llPoweredBy = 0x7f0800de;
        public static final int llRegister = 0x7f0800df;
        public static final int prograss = 0x7f080134;
        public static final int recyclerPayables = 0x7f08013a;
        public static final int recyclerSGroupID = 0x7f08013b;
        public static final int recyclerViewMember = 0x7f08013c;
        public static final int recyclerViewPayment = 0x7f08013d;
        public static final int recyclerViewSummary = 0x7f08013e;
        public static final int recyclerViewVoucher = 0x7f08013f;
        public static final int ttvChitNo = 0x7f0801b0;
        public static final int ttvCredit = 0x7f0801b1;
        public static final int ttvDate = 0x7f0801b2;
        public static final int ttvDebit = 0x7f0801b3;
        public static final int ttvVochNo = 0x7f0801b4;
        public static final int tvAmount = 0x7f0801b5;
        public static final int tvChitNo = 0x7f0801b6;
        public static final int tvCompanyName = 0x7f0801b7;
        public static final int tvCredit = 0x7f0801b8;
        public static final int tvCustomerID = 0x7f0801b9;
        public static final int tvDRReceivables = 0x7f0801ba;
        public static final int tvDRTotal = 0x7f0801bb;
        public static final int tvDate = 0x7f0801bc;
        public static final int tvDebit = 0x7f0801bd;
        public static final int tvMemberID = 0x7f0801be;
        public static final int tvMemberName = 0x7f0801bf;
        public static final int tvMonths = 0x7f0801c0;
        public static final int tvName = 0x7f0801c1;
        public static final int tvPBalance = 0x7f0801c2;
        public static final int tvPGroupID = 0x7f0801c3;
        public static final int tvPPaid = 0x7f0801c4;
        public static final int tvPPayable = 0x7f0801c5;
        public static final int tvPSlNo = 0x7f0801c6;
        public static final int tvPTBalance = 0x7f0801c7;
        public static final int tvPTPaid = 0x7f0801c8;
        public static final int tvPTPayables = 0x7f0801c9;
        public static final int tvPayment = 0x7f0801ca;
        public static final int tvPhone = 0x7f0801cb;
        public static final int tvSAmount = 0x7f0801cc;
        public static final int tvSBal = 0x7f0801cd;
        public static final int tvSDue = 0x7f0801ce;
        public static final int tvSGCounts = 0x7f0801cf;
        public static final int tvSGroupID = 0x7f0801d0;
        public static final int tvSName = 0x7f0801d1;
        public static final int tvSPaid = 0x7f0801d2;
        public static final int tvSSMonths = 0x7f0801d3;
        public static final int tvSummary = 0x7f0801d4;
        public static final int tvVochNo = 0x7f0801d5;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int activity_payables = 0x7f0b001d;
        public static final int activity_payment = 0x7f0b001e;
        public static final int activity_summary = 0x7f0b001f;
        public static final int activity_view = 0x7f0b0020;
        public static final int card_memberid = 0x7f0b0021;
        public static final int card_payables = 0x7f0b0022;
        public static final int card_payment = 0x7f0b0023;
        public static final int card_smemberid = 0x7f0b0024;
        public static final int card_summary = 0x7f0b0025;
        public static final int card_voucher = 0x7f0b0026;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0000;
        public static final int ic_launcher_round = 0x7f0c0001;
        public static final int logo = 0x7f0c0002;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0e001b;

        private string() {}
    }

    public static final class style {
        public static final int Theme_NoActionBar = 0x7f0f01d3;
        public static final int Theme_VMMChit1 = 0x7f0f01d4;

        private style() {}
    }
}
