/*
 * Forwards search, installment, book-list and category-list requests, as well as batch reloads, to
 * one DecidePublisher held in the static field dp. Because dp is static, each construction and
 * each reload() replaces the instance that every SollaTraServer object delegates to.
 */
package sollatra;

import sollara.rafsearch.DecidePublisher;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class SollaTraServer
{
	Hashtable allbooks = new Hashtable();
	public static DecidePublisher dp = null;
	static Hashtable CachingHash = new Hashtable();
	
	public SollaTraServer() throws RemoteException
	{	
		super();
		// Replaces the shared instance, so creating a second server also resets the one used by
		// existing servers.
		dp = new DecidePublisher();
	}

	/**
	 * Arguments are passed through unchanged, in the same order, and the delegate's result is
	 * returned as is.
	 */
	public Vector getInstallment(Vector v,int start,int end,String str_pname,String project,String cdno,String rtlangName,String path) throws RemoteException
    {
		return dp.getInstallment(v,start,end,str_pname,project,cdno,rtlangName,path);
    }
	public Vector s_getResult(String Searchtext,String str_pname,String project,String cdno,String rtlangName,String operator,int maxhits,String pLanguage,String dxBookIds)    throws RemoteException
    {
        return dp.getSearchResult(Searchtext,str_pname,project,cdno,rtlangName,operator,maxhits,pLanguage,dxBookIds);
    }
	public Vector getBookList(String publishername)
	{
		return dp.getBookList(publishername);
	}
	public Vector getCategoryList(String publishername)
	{
		return dp.getCategoryList(publishername);
	}
	/*************** methods for resetting the search mechanism ************/
	public boolean reload() throws RemoteException
	{
		// Drops the current DecidePublisher and builds a new one; true is returned whenever this
		// completes.
		dp = new DecidePublisher();
		return true;
	}

	public boolean reloadCurrentBatch(String str_pname) throws RemoteException
	{	
		dp.reloadCurrentBatch(str_pname);				
		return true;
	}

	public boolean reloadRequiredBatches(String str_pname,Vector newbatchids,Vector newbatchnames) throws RemoteException
	{
		dp.reloadRequiredBatches(str_pname,newbatchids,newbatchnames);
		return true;			
	}
	private void debug(String str1)
	{
		System.out.println(str1);
	}
}
