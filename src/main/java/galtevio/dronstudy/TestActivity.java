package galtevio.dronstudy;

/**
 * The web page screen that the home screen opens: the Test row, Become a distributor and Homepage.
 */
public class TestActivity extends PdActivity {
}
