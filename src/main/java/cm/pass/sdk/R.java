package cm.pass.sdk;

/** Resource IDs used by the SDK.
*/
public final class R {
	private R() {}

	public static final class anim {
		public static final int umcsdk_anim_loading = 0x7f010046;

		private anim() {}
	}

	public static final class dimen {
        public static final int umcsdk_dimen_ten = 0x7f07016c;
        public static final int umcsdk_dimen_twenty = 0x7f07016d;
        public static final int umcsdk_min_width = 0x7f070178;
        public static final int umcsdk_dimen_fifteen = 0x7f07016b;
        public static final int umcsdk_dimen_eight = 0x7f07016a;
        public static final int umcsdk_padding_container = 0x7f07017b;
        public static final int umcsdk_btn_height = 0x7f070168;
        public static final int umcsdk_padding_account = 0x7f07017a;
        public static final int umcsdk_font_twenteen = 0x7f070175;
        public static final int umcsdk_font_eighteen = 0x7f07016e;
        public static final int umcsdk_font_seventeen = 0x7f070171;
        public static final int umcsdk_font_sixteen = 0x7f070172;
        public static final int umcsdk_font_fourteen = 0x7f070170;
        public static final int umcsdk_font_thirteen = 0x7f070174;
        public static final int umcsdk_font_eleven = 0x7f07016f;
        public static final int umcsdk_font_ten = 0x7f070173;
        public static final int umcsdk_smscode_margin = 0x7f07017f;
        public static final int umcsdk_title_height = 0x7f070180;
        public static final int umcsdk_loginbtn_margin = 0x7f070177;
        public static final int umcsdk_loginbtn_left = 0x7f070176;
        public static final int umcsdk_server_clause_margin = 0x7f07017d;
        public static final int umcsdk_capaids_margin = 0x7f070169;
        public static final int umcsdk_mobilelogo_margin = 0x7f070179;
        public static final int umcsdk_version_margin = 0x7f070181;
        public static final int umcsdk_smscode_login_margin = 0x7f07017e;
        public static final int umcsdk_server_checkbox_size = 0x7f07017c;

		private dimen() {}
	}
	
	public static final class drawable {

		public static final int dialog_loading = 0x7f080080;

		public static final int loading = 0x7f08010a;
		public static final int umcsdk_check_image = 0x7f08023f;
        public static final int umcsdk_exception_bg = 0x7f080240;
        public static final int umcsdk_exception_icon = 0x7f080241;
        public static final int umcsdk_get_smscode_btn_bg = 0x7f080242;
        public static final int umcsdk_load_complete_w = 0x7f080243;
        public static final int umcsdk_load_dot_white = 0x7f080244;
        public static final int umcsdk_login_btn_bg = 0x7f080245;
        public static final int umcsdk_login_btn_normal = 0x7f080246;
        public static final int umcsdk_login_btn_press = 0x7f080247;
        public static final int umcsdk_login_btn_unable = 0x7f080248;
        public static final int umcsdk_mobile_logo = 0x7f080249;
        public static final int umcsdk_return_bg = 0x7f08024a;
        public static final int umcsdk_shape_input = 0x7f08024b;
        public static final int umcsdk_sms_normal = 0x7f08024c;
        public static final int umcsdk_sms_press = 0x7f08024d;
        public static final int umcsdk_sms_unable = 0x7f08024e;
        public static final int umcsdk_toast_bg = 0x7f08024f;
        public static final int umcsdk_uncheck_image = 0x7f080250;
		private drawable() {
		}

	}
	
	public static final class string {
		
		public static final int umcsdk_capability = 0x7f10018c;
		public static final int umcsdk_other_wifi = 0x7f1001a4;
		public static final int umcsdk_cmcc_wap = 0x7f10018f;
		public static final int umcsdk_other_wap = 0x7f1001a3;
		public static final int umcsdk_version_name = 0x7f1001b6;
		public static final int umcsdk_verify_identity = 0x7f1001b5;
		public static final int umcsdk_get = 0x7f100191;
		public static final int umcsdk_capaids_text = 0x7f10018d;
		public static final int umcsdk_permission = 0x7f1001a5;
		public static final int umcsdk_login = 0x7f100198;
		public static final int umcsdk_get_sms_code = 0x7f100192;
		public static final int umcsdk_local_mobile = 0x7f100197;
		public static final int umcsdk_login_owner_number = 0x7f10019e;
		public static final int umcsdk_login_other_number = 0x7f10019d;
        public static final int umcsdk_switch_account = 0x7f1001b4;
		public static final int umcsdk_permission_no = 0x7f1001a6;
		public static final int umcsdk_permission_ok = 0x7f1001a7;
		public static final int umcsdk_permission_tips = 0x7f1001a8;
		public static final int umcsdk_sms_login = 0x7f1001af;
		public static final int umcsdk_auto_login_ing = 0x7f10018b;
		public static final int umcsdk_login_limit = 0x7f10019c;
		public static final int umcsdk_account_name = 0x7f100189;
		public static final int umcsdk_hint_username = 0x7f100196;
		public static final int umcsdk_hint_passwd = 0x7f100195;
		public static final int umcsdk_account_login = 0x7f100188;
		public static final int umcsdk_network_error = 0x7f1001a0;
        public static final int umcsdk_cmcc_wifi = 0x7f100190;
        public static final int umcsdk_openapi_error = 0x7f1001a2;
        public static final int umcsdk_getsmscode_failure = 0x7f100194;
        public static final int umcsdk_login_account_info_expire = 0x7f100199;
        public static final int umcsdk_smscode_error = 0x7f1001b0;
        public static final int umcsdk_login_ing = 0x7f10019b;
        public static final int umcsdk_login_failure = 0x7f10019a;
        public static final int umcsdk_login_success = 0x7f10019f;
        public static final int umcsdk_auto_login = 0x7f10018a;
        public static final int umcsdk_smslogin_failure = 0x7f1001b2;
        public static final int umcsdk_getphonenumber_timeout = 0x7f100193;
        public static final int umcsdk_phonenumber_failure = 0x7f1001a9;
        public static final int umcsdk_smscode_wait_time = 0x7f1001b1;
        public static final int umcsdk_pref_about = 0x7f1001aa;
        public static final int umcsdk_sure = 0x7f1001b3;
        public static final int umcsdk_pref_item1 = 0x7f1001ab;
        public static final int umcsdk_pref_value2 = 0x7f1001ae;
        public static final int umcsdk_pref_item2 = 0x7f1001ac;
        public static final int umcsdk_oauth_version_name = 0x7f1001a1;
        public static final int umcsdk_pref_value1 = 0x7f1001ad;
		private string() {}
	}

}
