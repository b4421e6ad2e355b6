package com.velberia.email;

/**
 * Resource identifier constants, including the styleable and xml resource groups.
 */
public final class R {
    public static final class xml {
        public static final int account_preferences=0x7f070000;
        public static final int account_setting_headers=0x7f070001;
        public static final int authenticator_alternate=0x7f070002;
        public static final int authenticator_eas=0x7f070003;
        public static final int authenticator_imap=0x7f070004;
        public static final int authenticator_legacy_eas=0x7f070005;
        public static final int authenticator_legacy_imap=0x7f070006;
        public static final int authenticator_pop3=0x7f070007;
        public static final int device_admin=0x7f070008;
        public static final int eastest_authenticator=0x7f070009;
        public static final int email_server_list=0x7f07000a;
        public static final int file_paths=0x7f07000b;
        public static final int general_preferences=0x7f07000c;
        public static final int mailbox_preferences=0x7f07000d;
        public static final int oauth=0x7f07000e;
        public static final int searchable=0x7f07000f;
        public static final int senders=0x7f070010;
        public static final int senders_product=0x7f070011;
        public static final int services=0x7f070012;
        public static final int syncadapter_calendar=0x7f070013;
        public static final int syncadapter_contacts=0x7f070014;
        public static final int syncadapter_email=0x7f070015;
        public static final int syncadapter_legacy_imap=0x7f070016;
        public static final int syncadapter_pop3=0x7f070017;
        public static final int widget_info=0x7f070018;
    }
    public static final class styleable {
        public static final int[] ArcLayout={
                0x7f010000, 0x7f010002, 0x7f010005
        };
        public static final int ArcLayout_childSize=0;
        public static final int ArcLayout_fromDegrees=1;
        public static final int ArcLayout_toDegrees=2;
        public static final int[] ArcMenu={
                0x7f010000, 0x7f010002, 0x7f010005
        };
        public static final int ArcMenu_childSize=0;
        public static final int ArcMenu_fromDegrees=1;
        public static final int ArcMenu_toDegrees=2;
        public static final int[] ButteryProgressBar={
                0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int ButteryProgressBar_barColor=0;
        public static final int ButteryProgressBar_barHeight=1;
        public static final int ButteryProgressBar_detentWidth=2;
        public static final int[] CustomCircleProgressBar={
                0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010, 0x7f010011
        };
        public static final int CustomCircleProgressBar_outside_color=0;
        public static final int CustomCircleProgressBar_outside_radius=1;
        public static final int CustomCircleProgressBar_inside_color=2;
        public static final int CustomCircleProgressBar_progress_text_color=3;
        public static final int CustomCircleProgressBar_progress_text_size=4;
        public static final int CustomCircleProgressBar_progress_width=5;
        public static final int CustomCircleProgressBar_max_progress=6;
        public static final int CustomCircleProgressBar_skinprogress=7;
        public static final int CustomCircleProgressBar_direction=8;
        public static final int[] CustomWidthTextView={
                0x7f010012
        };
        public static final int CustomWidthTextView_widthPercent=0;
        public static final int[] EmailServerList={
                0x7f010013, 0x7f010014
        };
        public static final int EmailServerList_server_name=0;
        public static final int EmailServerList_domain=1;
        public static final int[] EmailServiceInfo={
                0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a,
                0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f, 0x7f010020,
                0x7f010021, 0x7f010022, 0x7f010023,
                0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029,
                0x7f01002a, 0x7f01002b, 0x7f01002c,
                0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032
        };
        public static final int EmailServiceInfo_protocol=0;
        public static final int EmailServiceInfo_name=1;
        public static final int EmailServiceInfo_hide=2;
        public static final int EmailServiceInfo_accountType=3;
        public static final int EmailServiceInfo_serviceClass=4;
        public static final int EmailServiceInfo_intent=5;
        public static final int EmailServiceInfo_intentPackage=6;
        public static final int EmailServiceInfo_port=7;
        public static final int EmailServiceInfo_portSsl=8;
        public static final int EmailServiceInfo_defaultSsl=9;
        public static final int EmailServiceInfo_offerTls=10;
        public static final int EmailServiceInfo_offerCerts=11;
        public static final int EmailServiceInfo_offerLocalDeletes=12;
        public static final int EmailServiceInfo_defaultLocalDeletes=13;
        public static final int EmailServiceInfo_offerPrefix=14;
        public static final int EmailServiceInfo_usesSmtp=15;
        public static final int EmailServiceInfo_syncChanges=16;
        public static final int EmailServiceInfo_syncContacts=17;
        public static final int EmailServiceInfo_syncCalendar=18;
        public static final int EmailServiceInfo_usesAutodiscover=19;
        public static final int EmailServiceInfo_offerLookback=20;
        public static final int EmailServiceInfo_offerLoadMore=21;
        public static final int EmailServiceInfo_offerMoveTo=22;
        public static final int EmailServiceInfo_defaultLookback=23;
        public static final int EmailServiceInfo_offerAttachmentPreload=24;
        public static final int EmailServiceInfo_syncIntervalStrings=25;
        public static final int EmailServiceInfo_syncIntervals=26;
        public static final int EmailServiceInfo_defaultSyncInterval=27;
        public static final int EmailServiceInfo_inferPrefix=28;
        public static final int EmailServiceInfo_requiresSetup=29;
        public static final int[] FolderItemViewDrawableState={
                0x7f010033
        };
        public static final int FolderItemViewDrawableState_state_drag_mode=0;
        public static final int[] KSOGestureView={
                0x7f010034, 0x7f010035
        };
        public static final int KSOGestureView_normalDarkColor=0;
        public static final int KSOGestureView_normalLightColor=1;
        public static final int[] MenuDrawer={
                0x7f010036, 0x7f010037, 0x7f010038,
                0x7f010039, 0x7f01003a, 0x7f01003b,
                0x7f01003c, 0x7f01003d, 0x7f01003e,
                0x7f01003f, 0x7f010040, 0x7f010041,
                0x7f010042, 0x7f010043, 0x7f010044,
                0x7f010045
        };
        public static final int MenuDrawer_mdContentBackground=0;
        public static final int MenuDrawer_mdMenuBackground=1;
        public static final int MenuDrawer_mdMenuSize=2;
        public static final int MenuDrawer_mdActiveIndicator=3;
        public static final int MenuDrawer_mdDropShadowEnabled=4;
        public static final int MenuDrawer_mdDropShadowSize=5;
        public static final int MenuDrawer_mdDropShadowColor=6;
        public static final int MenuDrawer_mdDropShadow=7;
        public static final int MenuDrawer_mdTouchBezelSize=8;
        public static final int MenuDrawer_mdAllowIndicatorAnimation=9;
        public static final int MenuDrawer_mdMaxAnimationDuration=10;
        public static final int MenuDrawer_mdSlideDrawable=11;
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription=12;
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription=13;
        public static final int MenuDrawer_mdDrawOverlay=14;
        public static final int MenuDrawer_mdPosition=15;
        public static final int[] NumberPicker={
                0x7f010046, 0x7f010047, 0x7f010048,
                0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050
        };
        public static final int NumberPicker_solidColor=0;
        public static final int NumberPicker_selectionDivider=1;
        public static final int NumberPicker_selectionDividerHeight=2;
        public static final int NumberPicker_selectionDividersDistance=3;
        public static final int NumberPicker_internalMinHeight=4;
        public static final int NumberPicker_internalMaxHeight=5;
        public static final int NumberPicker_internalMinWidth=6;
        public static final int NumberPicker_internalMaxWidth=7;
        public static final int NumberPicker_internalLayout=8;
        public static final int NumberPicker_virtualButtonPressedDrawable=9;
        public static final int NumberPicker_divider=10;
        public static final int[] PagerSlidingTab={
                0x7f010051, 0x7f010052, 0x7f010053,
                0x7f010054, 0x7f010055, 0x7f010056,
                0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a
        };
        public static final int PagerSlidingTab_indicatorColor=0;
        public static final int PagerSlidingTab_underlineColor=1;
        public static final int PagerSlidingTab_dividerColor=2;
        public static final int PagerSlidingTab_indicatorHeight=3;
        public static final int PagerSlidingTab_underlineHeight=4;
        public static final int PagerSlidingTab_dividerLinePadding=5;
        public static final int PagerSlidingTab_tabPaddingLeftRight=6;
        public static final int PagerSlidingTab_scrollOffset=7;
        public static final int PagerSlidingTab_tabBackground=8;
        public static final int PagerSlidingTab_shouldExpand=9;
        public static final int[] ProgressLayout={
                0x7f01005b, 0x7f01005c, 0x7f01005d
        };
        public static final int ProgressLayout_progressBackground=0;
        public static final int ProgressLayout_progress=1;
        public static final int ProgressLayout_size=2;
        public static final int[] ProgressWheel={
                0x7f01005e, 0x7f01005f, 0x7f010060,
                0x7f010061, 0x7f010062, 0x7f010063,
                0x7f010064
        };
        public static final int ProgressWheel_rimColor=0;
        public static final int ProgressWheel_rimWidth=1;
        public static final int ProgressWheel_spinSpeed=2;
        public static final int ProgressWheel_delayMillis=3;
        public static final int ProgressWheel_radius=4;
        public static final int ProgressWheel_wheelColor=5;
        public static final int ProgressWheel_wheelWidth=6;
        public static final int[] RayLayout={
                0x7f010065
        };
        public static final int RayLayout_leftHolderWidth=0;
        public static final int[] RecipientEditTextView={
                0x7f010066, 0x7f010067, 0x7f010068,
                0x7f010069, 0x7f01006a, 0x7f01006b,
                0x7f01006c, 0x7f01006d, 0x7f01006e
        };
        public static final int RecipientEditTextView_invalidChipBackground=0;
        public static final int RecipientEditTextView_chipBackground=1;
        public static final int RecipientEditTextView_chipBackgroundPressed=2;
        public static final int RecipientEditTextView_chipDelete=3;
        public static final int RecipientEditTextView_chipAlternatesLayout=4;
        public static final int RecipientEditTextView_chipPadding=5;
        public static final int RecipientEditTextView_chipHeight=6;
        public static final int RecipientEditTextView_chipFontSize=7;
        public static final int RecipientEditTextView_chipFontColor=8;
        public static final int[] WPSModifyView={
                0x7f01006f, 0x7f010070
        };
        public static final int WPSModifyView_title=0;
        public static final int WPSModifyView_content=1;
    }
}
