/*
 * Builds fixed HTML fragments for pages shown in a web view. formulaAboveCode returns a stylesheet
 * link and inline CSS for accordion lists. formulaBelowCode returns script tags that load jQuery
 * and an accordion plugin, then set up each numbered accordion element once the document is ready.
 * solutionCustomCode returns a style block that fixes span text at 14px. The methods share no
 * state and return the same string on every call.
 */
package galtevio.dronstudy;

public class CustomWebViewHelper {
    public static String formulaAboveCode(){
        String css_accordian_code = "";
        css_accordian_code += "<!-- start of accordian code -->";
        css_accordian_code += "<link rel='stylesheet' href='https://content.example/beta/wp-content/themes/everto/accordian/css/jquery.accordion.css' type='text/css'/> ";
        css_accordian_code += "  <style type='text/css'> ";
        css_accordian_code += "     body{background-color:red}.accordion-ver ul li{background-color:#ffffff}.accordion-ver ul li div{background-color:#43607d}.accordion-ver ul li h1{color:#000000; font-size:16px;}.accordion-ver ul li p{color:#000000; font-size:14px;}.accordion-ver ul li div span{color:white}.accordion-ver ul li{border-color:#adadad}.accordion-ver ul li{border-width:1px}";
        css_accordian_code += "</style>";
        css_accordian_code += "<!-- end of accordian code -->";
        return css_accordian_code;
    }
    public static String formulaBelowCode(){
        String css_accordian_code = "";
        css_accordian_code += "<!-- start of accordian code -->";
        // jQuery must load before the plugin script and the setup block below, because both of
        // them use $.
        css_accordian_code += "<script src='https://content.example/beta/wp-content/themes/everto/accordian/jquery-1.8.2.min.js'></script> ";
        css_accordian_code += "  <script src='https://content.example/beta/wp-content/themes/everto/accordian/jquery.accordion.js'></script> ";
        css_accordian_code += " <script> ";
        css_accordian_code += "   $(function() {";
        // Counts div.test elements and expects ids accordion1 up to that count. For example, three
        // such divs set up #accordion1, #accordion2 and #accordion3, and any higher-numbered
        // accordion is left alone.
        css_accordian_code += "var numItems = $('div.test').length;";
        css_accordian_code += "var i;";
        css_accordian_code += "for(i=1;i<=numItems;i++)";
        css_accordian_code += "{";
        css_accordian_code += "$('#accordion'+i).awsAccordion({ ";
        css_accordian_code += " type:'vertical',";                                
        css_accordian_code += " cssAttrsVer:{ ";
        css_accordian_code += "   ulWidth:'responsive',  ";
        css_accordian_code += " liHeight:50";
        css_accordian_code += "},";
        css_accordian_code += "startSlide:0,";
        css_accordian_code += "openCloseHelper:{ ";
        css_accordian_code += "  openIcon:'ok-circle', ";
        css_accordian_code += " closeIcon:'ok-sign'";
        css_accordian_code += "},";
        css_accordian_code += "openOnebyOne:true,";
        css_accordian_code += "classTab:'active',";
        css_accordian_code += "slideOn:'click',";
        css_accordian_code += "autoPlay:false,";
        css_accordian_code += "autoPlaySpeed:2000";
        css_accordian_code += "})";
        css_accordian_code += "}";

        // Closes the document-ready callback, so the loop runs only after the page's accordion
        // elements exist.
        css_accordian_code += "});  ";
        css_accordian_code += " </script>";
        css_accordian_code += "<!-- end of accordian code -->";
        return css_accordian_code;
    }
    public static String solutionCustomCode(){
        String style_code = ""; 
        style_code += " <style type='text/css'>";
        // !important lets this size override span sizes set earlier in the page or inline without
        // !important.
        style_code += "span {font-size:14px!important}";
        style_code += "</style>";
        return style_code;
    }
}
