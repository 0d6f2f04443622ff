package galtevio.dronstudy;

/**
 * Shows a topic's chapter summary or lecture notes page, given as the "url" extra.
 */
public class WebViewActivity extends PdActivity {
}
