package evvira;

/**
 * This class will be used for retrieving the page from zip files
 */

 
public class PageRetrival{

	
	public static  String getPageContent(String pagelocation ){
	  
	  // The part before "/p" names the p.zip archive, the part after it the page entry.
	  String pageContent="";
	  try{
	    System.out.println("pagelocation is "+pagelocation);
	    String zipLocation="";
	    String pageNumber="";
	    
	    int index = pagelocation.indexOf("/p");
	    zipLocation=pagelocation.substring(0,index)+"/p.zip";
	    pageNumber=pagelocation.substring(index+3,pagelocation.length());
	    
	    System.out.println("zipLocation = "+zipLocation);
	    System.out.println("PageNumber = "+pageNumber);	    
	    
        ZipReader.loadPointer(zipLocation);      
        try {
          pageContent = ZipReader.readPage("p/"+pageNumber);      
        } finally {
          ZipReader.closePointer();                
        }
      }
      catch(Exception e){
       System.out.println("Exception occured in "+"getId() "+e);
      }
      
      return pageContent;    
	}
    
	
}
