/*
 * Turns an e-mail address and password into an EmailContent.Account, either from a provider entry
 * read out of the R.xml.providers resource or from guessed pop3., imap. and smtp. host names, then
 * checks the account against its servers and turns the outcome into user-facing text. The find
 * methods walk the providers XML with a pull parser, keeping the current provider between its
 * start and end tags so that the nested incoming and outgoing tags fill the same AccountInfo. The
 * error codes form one chain: the create methods throw MailException codes, checkAccountSetup
 * returns -1 or a code, and getErrorMessage's switch turns any of them into a string. Every method
 * is static and no state is kept between calls.
 */
package com.zendato.email.lite.blue.provider;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteException;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.ConnectionException;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.mail.MailSender;
import com.zendato.email.lite.blue.theme.DebugLog;

import org.xmlpull.v1.XmlPullParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class AccountProvider {
	
	/** Create a new account based on the contents of an AccountInfo object and
     * the USER and PASSWORD strings.
     * @param accountInfo The AccountInfo object that we'll use to create the strings
     */
    public static EmailContent.Account buildAccountFromProvider(AccountInfo accountInfo, String address, String password) throws MailException {
        // An address with no @ throws ArrayIndexOutOfBoundsException at emailParts[1], which
        // neither catch below handles, so it reaches the caller unchanged.
        try {
            String[] emailParts = address.split("@");
            String user = emailParts[0];
            String domain = emailParts[1];
            // Each pattern escapes the $ because a bare $ in a regular expression would match end
            // of input, not the literal placeholder; $email, $user and $domain in the provider's
            // username template are replaced in that order.
            String storeUri = accountInfo.incomingUsername.replaceAll("\\$email", address)
                    .replaceAll("\\$user", user)
                    .replaceAll("\\$domain", domain);
            String urlStore = String.format("%s:%s:%s", storeUri, password, "AUTOMATIC");
            // The seven-argument URI constructor takes host, port and path from the provider's
            // incomingUri, drops query and fragment, and percent-encodes characters that are
            // illegal in user-info, such as a space in the password.
            URI incomingUriTemplate = new URI(accountInfo.incomingUri.getScheme(), 
            		urlStore, 
            		accountInfo.incomingUri.getHost(),
            		accountInfo.incomingUri.getPort(), 
            		accountInfo.incomingUri.getPath(), null, null);
            
            // The outgoing side repeats the substitution with its own username template, so
            // incoming and outgoing may log in under different names while sharing one password.
            String senderUri = accountInfo.outgoingUsername.replaceAll("\\$email", address)
                    .replaceAll("\\$user", user)
                    .replaceAll("\\$domain", domain);
            String urlSend = String.format("%s:%s:%s", senderUri, password, "AUTOMATIC");
            URI outgoingUriTemplate = new URI(accountInfo.outgoingUri.getScheme(),
                    urlSend,
                    accountInfo.outgoingUri.getHost(),
                    accountInfo.outgoingUri.getPort(),
                    accountInfo.outgoingUri.getPath(), null, null);

    		// The duplicate check runs before the account is built and is keyed on the incoming
    		// host and the substituted user name, not the whole URI; the code 6 thrown on a match
    		// is not caught here and reaches the caller, and getErrorMessage shows it as the
    		// duplicate-account message.
    		if(EmailDataSet.getInstance().hasHostAuthForAccount(
					incomingUriTemplate.getHost(),
            		storeUri) == true){
    			throw new MailException(6);
    		}
    		
    		EmailContent.Account account = new EmailContent.Account();
            // A result of -1 means there is no default account, and the delete-policy bits then
            // keep whatever value the Account constructor gave them.
            long defaultId = EmailDataSet.getInstance().getDefaultAccountId();
            // The delete policy (flags bits 0xc) follows the default account's
            if (defaultId != -1) {
                // Only the 0x4 and 0x8 bits are touched: with default flags 0xd the new account
                // gets 0xc in those bits whatever it held before, and all its other bits are kept.
                account.flags = (account.flags & ~0xc) | (EmailContent.Account.restoreAccountWithId(defaultId).flags & 0xc);
            }
                  
	        account.emailAddress = address;
	        // The stored strings carry the full user-info built above, including the password and
	        // the AUTOMATIC suffix.
	        account.setStoreUri(incomingUriTemplate.toString());
	        account.setSenderUri(outgoingUriTemplate.toString());
	        
	        // For IMAP, set the 0xc flag bits to 8
	        if (incomingUriTemplate.toString().startsWith("imap") == true) { 
	        	// The test is on the string form, so any scheme beginning with imap, such as
	        	// imap+ssl+, matches; it runs after the copy from the default account and so
	        	// overrides it.
	        	account.flags &= ~0xc;
	        	account.flags |= 8;
	        }
	        // establish default preference values
	        account.syncInterval = 15;

	        return account;

        } catch (SQLiteException sqle) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(sqle.getMessage())
        				.append("]")
        				.toString(),
        				sqle);
        	}
        } catch (URISyntaxException use) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(use.getMessage())
        				.append("]")
        				.toString(),
        				use);
        	}
        }
        // Reached only after one of the two catches; unlike createPop3Account and
        // createImapAccount, which throw code 0, this method reports a database or URI failure as
        // null, so callers must handle null as well as MailException.
        return null;
    }
    
    public static EmailContent.Account createPop3Account(String address, String password) throws MailException{
    	try{
        	String[] parts = address.split("@");
    		String user = parts[0];
    		String domain = parts[1];
    		
    		String urlStore = String.format("%s:%s:%s", user, password, "AUTOMATIC");
            // Parsing the template yields the scheme, host, port and path that the seven-argument
            // constructor below puts back together around the user-info; a URISyntaxException from
            // either step becomes code 0.
            URI incomingUriTemplate = new URI(String.format("pop3+ssl+://pop3.%s", domain));
            URI outgoingUriTemplate = new URI(String.format("smtp+ssl+://smtp.%s", domain));
            
            EmailContent.Account account = new EmailContent.Account();
            account.emailAddress = address;
            
            URI incomUri = new URI(incomingUriTemplate.getScheme(), 
            		urlStore, 
            		incomingUriTemplate.getHost(),
            		incomingUriTemplate.getPort(), 
            		incomingUriTemplate.getPath(), null, null);
            account.setStoreUri(incomUri.toString());
	        
            URI outgoUri = new URI(outgoingUriTemplate.getScheme(), 
            		urlStore, 
            		outgoingUriTemplate.getHost(),
            		outgoingUriTemplate.getPort(), 
            		outgoingUriTemplate.getPath(), null, null);
            account.setSenderUri(outgoUri.toString());
	        
    		// Here the duplicate check comes after both URIs are built and uses the bare domain
    		// and local part rather than the pop3. host; a match throws code 6 straight out, since
    		// only SQLiteException and URISyntaxException are caught.
    		if(EmailDataSet.getInstance().hasHostAuthForAccount(domain, user) == true){
    			throw new MailException(6);
    		}
    		
    		return account;
    	} catch (SQLiteException sqle) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(sqle.getMessage())
        				.append("]")
        				.toString(),
        				sqle);
        	}
        	// Code 0 has no case of its own in getErrorMessage, so it shows the default server
        	// message.
        	throw new MailException(0);
        } catch (URISyntaxException use) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(use.getMessage())
        				.append("]")
        				.toString(),
        				use);
        	}
        	throw new MailException(0);
        }
    }
    
    public static EmailContent.Account createImapAccount(String address, String password) throws MailException{
    	try{
        	String[] parts = address.split("@");
    		String user = parts[0];
    		String domain = parts[1];
    		
    		String urlStore = String.format("%s:%s:%s", user, password, "AUTOMATIC");
            URI incomingUriTemplate = new URI(String.format("imap+ssl+://imap.%s", domain));
            URI outgoingUriTemplate = new URI(String.format("smtp+ssl+://smtp.%s", domain));
            
            EmailContent.Account account = new EmailContent.Account();
            account.emailAddress = address;
            
            URI incomUri = new URI(incomingUriTemplate.getScheme(), 
            		urlStore, 
            		incomingUriTemplate.getHost(),
            		incomingUriTemplate.getPort(), 
            		incomingUriTemplate.getPath(), null, null);
            account.setStoreUri(incomUri.toString());
	        
            URI outgoUri = new URI(outgoingUriTemplate.getScheme(), 
            		urlStore, 
            		outgoingUriTemplate.getHost(),
            		outgoingUriTemplate.getPort(), 
            		outgoingUriTemplate.getPath(), null, null);
            account.setSenderUri(outgoUri.toString());
	        
    		// Keyed on the domain and local part, as in the POP3 path; a match throws code 6 to
    		// the caller.
    		if(EmailDataSet.getInstance().hasHostAuthForAccount(domain, user) == true){
    			throw new MailException(6);
    		}
    		
    		return account;
    	} catch (SQLiteException sqle) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(sqle.getMessage())
        				.append("]")
        				.toString(),
        				sqle);
        	}
        	// Both failure kinds collapse to code 0, so the caller cannot tell a database error
        	// from a bad URI except through the log.
        	throw new MailException(0);
        } catch (URISyntaxException use) {
        	if(DebugLog.logToFileEnabled){
        		DebugLog.error("EmailAccountWizard", 
        				new StringBuilder("createAccountWithTemplate - Exception=[")
        				.append(use.getMessage())
        				.append("]")
        				.toString(),
        				use);
        	}
        	throw new MailException(0);
        }
    }

    /**
     * Read an XML attribute that can reference an external string resource.
     * This function insulates callers from knowing if string resources are inline or in
     * an external resources file.
     *
     * @param xml The XML stream to pull the attribute from.
     * @param name The name of the attribute to retrieve.
     * @return The string value of the attribute, or null if not found.
     */
    private static String readXmlAttribute(Context context, XmlResourceParser xml, String name) {
        // getAttributeResourceValue returns the given default 0 when the attribute is not a
        // resource reference, so 0 selects the literal attribute text and any other id is resolved
        // through the context; a label that references a string resource thus comes back
        // localized.
        int id = xml.getAttributeResourceValue(null, name, 0);
        return (id == 0)?
                xml.getAttributeValue(null, name):
                    context.getString(id);
    }
    
    /**
     * Returns every provider whose locale attribute is COMMON or equals the given locale, both
     * compared ignoring case, in document order; a provider with no locale attribute never
     * matches. A null locale throws NullPointerException at the first provider whose locale is not
     * COMMON. Any exception ends the scan, and the providers gathered so far are returned instead
     * of an error, so the list is never null but may be partial.
     */
    public static List findAllProviders(Context context, String locale){
    	ArrayList<AccountInfo> allAccountTemplates = new ArrayList<AccountInfo>();
    	
    	XmlResourceParser xml = null;
    	try{
    		// Non-null only between the start and end tags of a matching provider, which is how
    		// the nested incoming and outgoing tags know which entry to write into.
    		AccountInfo accountInfo = null;
    		xml = context.getResources().getXml(R.xml.providers);
    		
    		while(true){
    			int eventType = xml.next();
    			
    			// END_DOCUMENT is the only way out of the loop other than an exception.
    			if(eventType == XmlPullParser.END_DOCUMENT){
    				break;
    			}
    			
    			String name = null;
    			switch(eventType){
    			case XmlPullParser.START_TAG:
    				
    				name = xml.getName();
    				if("provider".equals(name) == true){
    					if(("COMMON".equalsIgnoreCase(readXmlAttribute(context, xml, "locale")) == true) || 
    							(locale.equalsIgnoreCase(readXmlAttribute(context, xml, "locale")) == true)){
    						accountInfo = new AccountInfo();
    						
    						accountInfo.providerId = readXmlAttribute(context, xml, "id");
    						accountInfo.label = readXmlAttribute(context, xml, "label");
    						accountInfo.domain = readXmlAttribute(context, xml, "domain");
    						accountInfo.note = readXmlAttribute(context, xml, "note");
    						
    						// The entry is added before its incoming and outgoing tags are read;
    						// those tags fill the same object later, so a failure in between
    						// leaves a listed entry with null URIs.
    						allAccountTemplates.add(accountInfo);
    					}
    					
    				}else if("incoming".equals(name)){
    					if(accountInfo != null){
    						// A missing uri attribute passes null to the URI constructor, which
    						// throws NullPointerException and ends the whole scan through the
    						// catch below.
    						accountInfo.incomingUri = new URI(readXmlAttribute(context, xml, "uri"));
    						accountInfo.incomingUsername = readXmlAttribute(context, xml, "username");
    					}
    					
    				}else if("outgoing".equals(name)){
    					if(accountInfo != null){
    						accountInfo.outgoingUri = new URI(readXmlAttribute(context, xml, "uri"));
    						accountInfo.outgoingUsername = readXmlAttribute(context, xml, "username");
    					}
    				}
    				break;
    				
    			case XmlPullParser.END_TAG:
    				name = xml.getName();
    				if("provider".equals(name) == true){
    					// Clearing here keeps the incoming and outgoing tags of a later provider
    					// that does not match from overwriting this entry.
    					accountInfo = null;
    				}
    				break;
    			case XmlPullParser.START_DOCUMENT:
    			case XmlPullParser.TEXT:
    			default:
    				break;
    			}
    		}
    	}catch(Exception e){
    		if(DebugLog.logToFileEnabled){
    			DebugLog.error("EmailAccountWizard", "doFindAccountsTemplate - Exception=[" + e.getMessage() +"]", e);
    		}
    	}finally{
    		// Closing in finally releases the resource parser whether the loop ended at
    		// END_DOCUMENT or by an exception.
    		if(xml != null){
    			xml.close();
    			xml = null;
    		}
    	}
    	
    	return allAccountTemplates;
    }

    /**
     * Returns the first provider whose id attribute equals providerId ignoring case, complete with
     * its incoming and outgoing settings, or null when none matches. An exception also gives null,
     * even if a match was already found; a null providerId throws NullPointerException at the
     * first provider tag, and the catch turns that into null.
     */
    public static AccountInfo findProviderById(Context context, String providerId){
        AccountInfo info = null;
        
        XmlResourceParser xml = null;
        try{
            AccountInfo accountInfo = null;
            xml = context.getResources().getXml(R.xml.providers);
            
            while(true){
                int eventType = xml.next();
                
                if(eventType == XmlPullParser.END_DOCUMENT){
                    break;
                }
                
                String name = null;
                switch(eventType){
                case XmlPullParser.START_TAG:
                    
                    name = xml.getName();
                    if("provider".equals(name) == true){
                        if(providerId.equalsIgnoreCase(readXmlAttribute(context, xml, "id")) == true){
                            if(DebugLog.logToFileEnabled){
                                new StringBuilder("doFindAccountTemplWithDomain - [START_TAG] provider=[")
                                        .append(providerId)
                                        .append("]");
                                DebugLog.getPendingLogCount();
                            }
                            
                            accountInfo = new AccountInfo();
                            
                            accountInfo.providerId = readXmlAttribute(context, xml, "id");
                            accountInfo.label = readXmlAttribute(context, xml, "label");
                            accountInfo.domain = readXmlAttribute(context, xml, "domain");
                            accountInfo.note = readXmlAttribute(context, xml, "note");
                            
                            // info and accountInfo point to the same object: info is what is
                            // returned, and accountInfo is what the nested tags fill.
                            info = accountInfo;
                        }
                    }else if("incoming".equals(name)){
                        if(accountInfo != null){
                            accountInfo.incomingUri = new URI(readXmlAttribute(context, xml, "uri"));
                            accountInfo.incomingUsername = readXmlAttribute(context, xml, "username");
                        }
                    }else if("outgoing".equals(name)){
                        if(accountInfo != null){
                            accountInfo.outgoingUri = new URI(readXmlAttribute(context, xml, "uri"));
                            accountInfo.outgoingUsername = readXmlAttribute(context, xml, "username");
                        }
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    name = xml.getName();
                    if("provider".equals(name)){
                        if(accountInfo != null){
                            if(DebugLog.logToFileEnabled){
                                new StringBuilder("doFindAccountTemplWithDomain - [END_TAG] provider=[")
                                        .append(providerId)
                                        .append("]");
                                DebugLog.getPendingLogCount();
                            }
                            // Returning at the matching provider's end tag stops the scan once its
                            // incoming and outgoing children are read, and the finally block still
                            // closes the parser; at the end tag of a provider that did not match,
                            // accountInfo is null and the scan goes on.
                            return info;
                        }
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.TEXT:
                default:
                    break;
                }
            }
        }catch(Exception e){
            if(DebugLog.logToFileEnabled){
                DebugLog.error("EmailAccountWizard", 
                        new StringBuilder("doFindAccountTemplWithDomain - Exception=[")
                        .append(e.getMessage())
                        .append("]")
                        .toString(),
                        e);
            }
        }finally{
            if(xml != null){
                xml.close();
                xml = null;
            }
        }
        // Reached when the document ends with no match or after an exception; info is not returned
        // here, so a match whose end tag was never reached yields null.
        return null;
    }

    /**
     * Same walk as findProviderById but matching the domain attribute ignoring case, so
     * Example.COM finds a provider whose domain is example.com. Only the first provider with that
     * domain is returned, since the scan stops at its end tag; a provider with no domain attribute
     * never matches, and a null domain gives null through the catch.
     */
    public static AccountInfo findProviderByDomain(Context context, String domain){
        AccountInfo info = null;
        
        XmlResourceParser xml = null;
        try{
            AccountInfo accountInfo = null;
            xml = context.getResources().getXml(R.xml.providers);
            
            while(true){
                int eventType = xml.next();
                
                if(eventType == XmlPullParser.END_DOCUMENT){
                    break;
                }
                
                String name = null;
                switch(eventType){
                case XmlPullParser.START_TAG:
                    
                    name = xml.getName();
                    if("provider".equals(name) == true){
                        if(domain.equalsIgnoreCase(readXmlAttribute(context, xml, "domain")) == true){
                            if(DebugLog.logToFileEnabled){
                                new StringBuilder("doFindAccountTemplWithDomain - [START_TAG] provider=[")
                                        .append(domain)
                                        .append("]");
                                DebugLog.getPendingLogCount();
                            }
                            
                            accountInfo = new AccountInfo();
                            
                            accountInfo.providerId = readXmlAttribute(context, xml, "id");
                            accountInfo.label = readXmlAttribute(context, xml, "label");
                            accountInfo.domain = readXmlAttribute(context, xml, "domain");
                            accountInfo.note = readXmlAttribute(context, xml, "note");
                            
                            info = accountInfo;
                        }
                    }else if("incoming".equals(name)){
                        if(accountInfo != null){
                            // Tags outside a matched provider are ignored because accountInfo is
                            // null there.
                            accountInfo.incomingUri = new URI(readXmlAttribute(context, xml, "uri"));
                            accountInfo.incomingUsername = readXmlAttribute(context, xml, "username");
                        }
                    }else if("outgoing".equals(name)){
                        if(accountInfo != null){
                            accountInfo.outgoingUri = new URI(readXmlAttribute(context, xml, "uri"));
                            accountInfo.outgoingUsername = readXmlAttribute(context, xml, "username");
                        }
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    name = xml.getName();
                    if("provider".equals(name)){
                        if(accountInfo != null){
                            if(DebugLog.logToFileEnabled){
                                new StringBuilder("doFindAccountTemplWithDomain - [END_TAG] provider=[")
                                        .append(domain)
                                        .append("]");
                                DebugLog.getPendingLogCount();
                            }
                            return info;
                        }
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.TEXT:
                default:
                    break;
                }
            }
        }catch(Exception e){
            if(DebugLog.logToFileEnabled){
                DebugLog.error("EmailAccountWizard", 
                        new StringBuilder("doFindAccountTemplWithDomain - Exception=[")
                        .append(e.getMessage())
                        .append("]")
                        .toString(),
                        e);
            }
        }finally{
            if(xml != null){
                xml.close();
                xml = null;
            }
        }
        
        // No match and a failure while reading both yield null, so callers cannot tell them apart.
        return null;
    }
    
    /**
     * Asks the remote store to check the account's settings and records the boolean result in
     * account.flags in place. Example: flags 0x1 become 0x233 after a true result and stay 0x1
     * after a false one, while 0x233 drops to 0x1 after a false one. An exception from getInstance
     * or checkSettings propagates and leaves the flags unchanged.
     */
    private static void checkAccountSettings(Context context, EmailContent.Account account) throws MailException{
		RemoteStore store = RemoteStore.getInstance(context, account, null);
		boolean canCreateFolders = store.checkSettings();
		int flags = account.flags;
		// The 0x232 authentication flag bits follow the result of the settings check
		int clearFlags = flags & ~0x232;
		if(canCreateFolders == true){
			flags = clearFlags | 0x232;
		} else{
			flags = clearFlags;
		}
		account.flags = flags;
	}
    
    /**
     * Runs close, open, close on the MailSender built for the account; a MailException from open
     * propagates to checkAccountSetup and the last close is then not reached.
     */
    private static void testStoreConnection(Context context, EmailContent.Account account) throws MailException{
    	MailSender store = MailSender.getInstance(context, account);
    	store.close();
    	store.open();
    	store.close();
    }
    
    /**
     * Returns -1 when both checks pass, otherwise a code for getErrorMessage: 11 for
     * ConnectionException, 5 for MailFailureException and the exception's own code for any other
     * MailException. The settings check runs first, so a failure there skips the connection test,
     * while a connection failure comes after the flags have already been updated. Runtime
     * exceptions are not caught and reach the caller.
     */
    public static int checkAccountSetup(Application application, EmailContent.Account account){
    	int returnErrCode = 11;
		try {
			try {
				// a certificate that fails the check gives 11: trusting all certificates is a scheme the user picks
				checkAccountSettings(application, account);
				testStoreConnection(application, account);
				return -1;
			} catch (ConnectionException ce2) {
				if(DebugLog.logToFileEnabled){
					DebugLog.warn("EmailAccountWizard", 
							new StringBuilder("checkAccountSetupSetting - CertificateValidation Exception=[")
							.append(ce2.getMessage())
							.append("]")
							.toString());
				}
				return 11;
			} catch (MailFailureException mfe){
				if(DebugLog.logToFileEnabled){
					DebugLog.warn("EmailAccountWizard", 
							new StringBuilder("checkAccountSetupSetting - AuthenticationFailed Exception=[")
							.append(mfe.getMessage())
							.append("]")
							.toString());
				}
				return 5;
			}
		} catch(MailException me) {
			// The code may be any value; one without a case in getErrorMessage, such as 0, shows
			// the default server message.
			returnErrCode = me.getErrorCode();
			if(DebugLog.logToFileEnabled){
				DebugLog.warn("EmailAccountWizard", 
						new StringBuilder("checkAccountSetupSetting - Messaging Exception=[")
						.append(me.getMessage())
						.append("], ExceptionType=[")
						.append(returnErrCode)
						.append("]")
						.toString());
			}
			return returnErrCode;
		}
    }
    
    /**
     * Maps a code from checkAccountSetup or from a MailException to a localized string; the
     * account may be null and is only used to fill in the text for codes 6 and 8. Example: 5 gives
     * the authentication message, 11 the certificate message, and -1 or 0 the default server
     * message.
     */
    public static String getErrorMessage(Context context, EmailContent.Account account, int errCode){
    	String errMsg = null;
    	
    	if(DebugLog.logToFileEnabled){
    		new StringBuilder("getErrorMessage - errCode=[")
    				.append(errCode)
    				.append("]");
    		
    		DebugLog.getPendingLogCount();
    	}
    	
    	switch(errCode) {
		case 1:
			errMsg = context.getString(R.string.account_setup_failed_ioerror);
			break;
		case 2:
			errMsg = context.getString(R.string.account_setup_failed_tls_required);
			break;
		case 3:
			errMsg = context.getString(R.string.account_setup_failed_auth_required);
			break;
		case 4:
			errMsg = context.getString(R.string.account_setup_failed_security);
			break;
		case 5:
			errMsg = context.getString(R.string.account_setup_failed_dlg_auth_message);
			break;
		case 6:
			if(account == null) {
				errMsg = context.getString(R.string.account_duplicate_dlg_message);
			} else {
				errMsg = context.getString(R.string.account_duplicate_dlg_message_fmt, account.displayName);
			}
			break;
		case 7:
			errMsg = context.getString(R.string.account_duplicate_description_dlg_message);
			break;
		case 8:
			if(account == null) {
				errMsg = context.getString(R.string.account_setup_failed_dlg_server_message);
			} else {
				// With an account, code 8 names the incoming server address taken from
				// hostAuthRecv.
				errMsg = context.getString(R.string.account_setup_security_policies_required_fmt, account.hostAuthRecv.address);
			}
			break;
		case 9:
			errMsg = context.getString(R.string.account_setup_failed_security_policies_unsupported);
			break;
		case 11:
			errMsg = context.getString(R.string.account_setup_failed_dlg_certificate_message);
			break;
		case 13:
			errMsg = context.getString(R.string.account_setup_outgoing_authentication_not_support_type);
			break;
		// Every other code, including 0, 10, 12 and negative values, lands here.
		default:
			errMsg = context.getString(R.string.account_setup_failed_dlg_server_message);
			break;
		}
    	
    	return errMsg;
    }
}
