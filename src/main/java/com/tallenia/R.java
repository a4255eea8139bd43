package com.tallenia;

public final class R {
  private R() {}

  public static final class anim {
    public static int no_animation = 2130772024;
    private anim() {}
  }
  public static final class color {
    public static int splashBackground = 2131100448;
    private color() {}
  }
  public static final class drawable {
    public static int assets_icons_office_docx_16x16 = 2131230839;
    public static int assets_icons_office_pptx_16x16 = 2131230840;
    public static int assets_icons_office_xlsx_16x16 = 2131230841;
    public static int assets_images_appavatarmenu = 2131230842;
    public static int assets_images_appazumutashare = 2131230843;
    public static int assets_images_appmultiusersetup = 2131230844;
    public static int assets_images_tallenia_blue = 2131230845;
    public static int assets_images_tallenia_white = 2131230846;
    public static int assets_images_tallenia_white_horizontal = 2131230847;
    public static int assets_images_conveyor = 2131230848;
    public static int node_modules_reactnativevideocontrols_assets_img_back = 2131231130;
    public static int node_modules_reactnativevideocontrols_assets_img_bottomvignette = 2131231131;
    public static int node_modules_reactnativevideocontrols_assets_img_erroricon = 2131231132;
    public static int node_modules_reactnativevideocontrols_assets_img_expand = 2131231133;
    public static int node_modules_reactnativevideocontrols_assets_img_loadericon = 2131231134;
    public static int node_modules_reactnativevideocontrols_assets_img_pause = 2131231135;
    public static int node_modules_reactnativevideocontrols_assets_img_play = 2131231136;
    public static int node_modules_reactnativevideocontrols_assets_img_shrink = 2131231137;
    public static int node_modules_reactnativevideocontrols_assets_img_topvignette = 2131231138;
    public static int node_modules_reactnativevideocontrols_assets_img_volume = 2131231139;
    public static int splash_screen_bitmap = 2131231155;
    public static int splash_screen_logo = 2131231156;
    private drawable() {}
  }
  public static final class integer {
    public static int react_native_dev_server_port = 2131427397;
    public static int react_native_inspector_proxy_port = 2131427398;
    private integer() {}
  }
  public static final class mipmap {
    public static int ic_launcher = 2131689472;
    public static int ic_launcher_background = 2131689473;
    public static int ic_launcher_foreground = 2131689474;
    public static int ic_launcher_round = 2131689475;
    private mipmap() {}
  }
  public static final class string {
    public static int app_name = 2131820573;
    public static int blob_provider_authority = 2131820575;
    public static int default_web_client_id = 2131820640;
    public static int firebase_database_url = 2131820724;
    public static int gcm_defaultSenderId = 2131820725;
    public static int google_api_key = 2131820726;
    public static int google_app_id = 2131820727;
    public static int google_crash_reporting_api_key = 2131820728;
    public static int google_storage_bucket = 2131820729;
    public static int project_id = 2131820855;
    private string() {}
  }
  public static final class style {
    public static int AppTheme = 2131886093;
    private style() {}
  }
}
