/*
 * Turns the records from AnnotationManager.getAnnotationContent into HTML inserted into a page's
 * content string. putAnnotationTag takes each "id$content$placement$date" record and finds the
 * paragraph tag before the last occurrence of the id. Depending on placement, it puts a styled
 * note box before that paragraph, a box after its closing tag, or just an edit icon inside it.
 * Note text goes through escapeHtml, marker restoration, "$br$" and "$##nbsp;$" replacement, and
 * addNewLine. The "$annoiamge$" image source is left in the output as literal text.
 */
package annotation;

import conversion.StringReplace;

import java.util.StringTokenizer;
import java.util.Vector;

public class ShowAnnotation {


    static String newstr = new String();
    public ShowAnnotation() {
    }

    public static String putAnnotationTag(String content,Vector idVector){

        String spID   = "";
        String placement = "";
        String annoCont = "";
        String annoDate = "";
        int lastIndex   = -1;
        String modifiedAnnoCont = "";

        // Records are applied in Vector order to the growing content, so later searches also see
        // markup added for earlier records.
        for(int i=0;i<idVector.size();i++){

            String details = (String)idVector.elementAt(i);
            // StringTokenizer skips empty fields, so a record with empty content yields only three
            // tokens, and the fourth nextToken throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(details,"$");
            spID = st.nextToken();
            annoCont = st.nextToken();
            placement = st.nextToken();
            annoDate = st.nextToken();

            // The id is matched as plain text anywhere in the content, and its last occurrence is
            // used; with no match the record is skipped.
            int startIndex = content.lastIndexOf(spID);
            if(startIndex!=-1){
                String newStr = content.substring(0,startIndex);

                if(placement.equals("sp")){
                    newstr="";

                    // The note goes in front of the nearest "<p" before the id, so it sits above
                    // that paragraph; with none, nothing is inserted.
                    int pTagIndex = newStr.lastIndexOf("<p");
                    if(pTagIndex!=-1){                        

                        // The stored text holds "<*****>" for each "$", the markers' own included.
                        String tmpAnnoCont = StringReplace.replaceChar(escapeHtml(annoCont.trim()),"<*****>","$");
                        // "$br$" and "<br>" have equal length, so searching again from ind
                        // continues past the replacement. "<br>" holds no "$", so it is never
                        // matched again.
                        int ind=tmpAnnoCont.indexOf("$br$");
                        if(ind!=-1){
                            while(ind!=-1){
                                tmpAnnoCont=tmpAnnoCont.substring(0,ind)+"<br>"+tmpAnnoCont.substring(ind+4);
                                ind=tmpAnnoCont.indexOf("$br$",ind);
                            }
                        }

                        // The nine-character marker "$##nbsp;$" shrinks to one space, which
                        // addNewLine then turns into "&nbsp;".
                        int nbspInd=tmpAnnoCont.indexOf("$##nbsp;$");
                        if(nbspInd!=-1){
                            while(nbspInd!=-1){
                                tmpAnnoCont=tmpAnnoCont.substring(0,nbspInd)+" "+tmpAnnoCont.substring(nbspInd+9);
                                nbspInd=tmpAnnoCont.indexOf("$##nbsp;$",nbspInd);
                            }
                        }

                        annoCont = addNewLine(tmpAnnoCont);
                        content = content.substring(0,pTagIndex) +
                                  "<br clear=\"all\"><span style=\"display: block; float: none; font-family: arial; font-size: 82%; color: blue; margin-left: 20px; width: 100%; margin-right: 20px; background-color: #ffffcc; border-top-width: 1px; border-top-style: solid; border-top-color: #000000; border-bottom-width: 1px; border-bottom-style: solid; border-bottom-color: #000000; text-align: left;\"><a href=\"javascript:parent.AnnotationManager2('sp','" +spID + 
                        "');\"><img src=\"$annoiamge$\" align=\"left\" border=\"0\"/  alt=\"Edit Annotation\" ></a>" + 
                                  annoCont +
                                  "<br><font size=\"1\">"+ annoDate +"</font></span>" +
                                  content.substring(pTagIndex) ;
                    }                      

                }

                if(placement.equals("ep")){
                    newstr = "";
                    // With no "<p" before the id, lastIndex is -1 and indexOf searches from the
                    // start, so the first "</p>" in the content is used.
                    lastIndex = newStr.lastIndexOf("<p");
                    int firstPIndex = content.indexOf("</p>",lastIndex);
                    if(firstPIndex!=-1){                        
                        annoCont=StringReplace.replaceChar(escapeHtml(annoCont),"<*****>","$");
                        int ind2=annoCont.indexOf("$br$");
                        if(ind2!=-1){
                            while(ind2!=-1){
                                annoCont=annoCont.substring(0,ind2)+"<br>"+annoCont.substring(ind2+4);
                                ind2=annoCont.indexOf("$br$",ind2);
                            }
                        }
                        int nbspInd=annoCont.indexOf("$##nbsp;$");
                        if(nbspInd!=-1){
                            while(nbspInd!=-1){
                                annoCont=annoCont.substring(0,nbspInd)+" "+annoCont.substring(nbspInd+9);
                                nbspInd=annoCont.indexOf("$##nbsp;$",nbspInd);
                            }
                        }
                        annoCont=addNewLine(annoCont);


                        // firstPIndex+4 steps past "</p>", placing the box right after the
                        // paragraph.
                        content = content.substring(0,firstPIndex+4)
                                  + "<span style=\"display: block; float: none; font-family: arial; font-size: 82%; color: blue; margin-left: 20px; width: 100%; margin-right: 20px; background-color: #ffffcc; border-top-width: 1px; border-top-style: solid; border-top-color: #000000; border-bottom-width: 1px; border-bottom-style: solid; border-bottom-color: #000000; text-align: left;\"><a href=\"javascript:parent.AnnotationManager2('ep','"
                                  + spID
                                  + "');\"><img src=\"$annoiamge$\" align=\"left\" border=\"0\"/  alt=\"Edit Annotation\"></a>"
                                  + annoCont
                                  + "<br><font size=\"1\">"
                                  + annoDate
                                  + "</font></span><br clear=\"all\">"
                                  + content.substring(firstPIndex+4) ;
                    }
                }

                if(placement.equals("icon")){

                    int index = newStr.lastIndexOf("<p");
                    newStr.substring(index);

                    // Finds the ">" that closes the <p tag, so the icon link becomes the
                    // paragraph's first child; both indexes must be found.
                    int index2 = content.indexOf(">",index);

                    if(index!=-1 && index2!=-1){
                        content = content.substring(0,index2+1)
                                  + "<a href=\"javascript:parent.AnnotationManager2('icon','"
                                  + spID
                                  +"');\"><img src=\"$annoiamge$\" align=\"left\" border=\"0\"/ alt=\"Edit Annotation\"></a>"
                                  + content.substring(index2+1);
                    }

                }
            }
        }
        return content;
    }

    /**
     * The text is trimmed first. Each CR or LF becomes "<br>", so "a\r\nb" gives "a<br><br>b", and
     * each space becomes "&nbsp;".
     */
    public static String addNewLine (String content){
        // Prints the content, and below it each character and each line break, to standard output.
        System.out.println("content = "+content);
        char ch;
        int numberOfLines = 1;
        int count = 32;
        String finalContent="";

        content = content.trim();
        int length = content.length();

        for (int i = 0; i < length; i++){

            ch = content.charAt(i);
            System.out.println(ch);
            if((ch == '\r') || (ch == '\n')){
                System.out.println("New line ..");
                finalContent = finalContent + "<br>";
            }
            else
            {
                if(ch == ' '){
                    finalContent = finalContent + "&nbsp;";
                }else{
                    finalContent = finalContent + ch;
                }
            }
        }
        return finalContent;
    }
    private static String escapeHtml(String text){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++){
            // A "<*****>" marker is copied whole. i += 6 plus the loop's own increment skips its
            // seven characters, so its angle brackets are not escaped and the marker can be
            // restored to "$" afterwards.
            if (text.startsWith("<*****>", i)){
                sb.append("<*****>");
                i += 6;
                continue;
            }
            char c = text.charAt(i);
            // Other characters with HTML meaning become entities, so "a<b" turns into "a&lt;b" and
            // note text cannot open tags.
            switch (c){
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
    private static void debug(String msg){
    }
    /**
     * Only constructs an instance, which has no effect.
     */
    public static void main(String args[]) {
        new ShowAnnotation();
    }
}
