package com.android.volley;

public final class R {

  private R() {}

  public static final class string {
    public static final int auth_failed = 2131755041;
    public static final int generic_error = 2131755081;
    public static final int generic_server_down = 2131755082;
    public static final int generic_server_timeout = 2131755083;
    public static final int no_internet = 2131755097;
    public static final int no_network_connection = 2131755098;
    public static final int parsing_failed = 2131755099;

    private string() {}
  }

  public static final class dimen {
    public static final int photo_crop_stroke_width = 2131099870;
    public static final int photo_crop_width = 2131099871;
    public static final int photo_preview_size = 2131099872;

    private dimen() {}
  }

  public static final class color {
    public static final int photo_crop_dim_color = 2131034256;
    public static final int photo_crop_highlight_color = 2131034257;
    public static final int solid_black = 2131034274;

    private color() {}
  }

}
