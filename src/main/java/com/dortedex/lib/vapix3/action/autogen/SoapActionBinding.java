/*
 * Acts as a client for a SOAP 1.2 action service. Each public operation builds an anonymous
 * SoapIWcfMethod, which makes the request envelope and decodes the reply, and hands it to execute
 * along with its SOAPAction string. execute makes a transport from url and timeOut and sends the
 * envelope with httpHeaders. It logs the raw traffic when enableLogging is set, then either throws
 * the exception that convertToException builds from a fault or passes envelope.bodyIn to
 * ProcessResult. Only the public configuration fields carry over between calls; each call gets a
 * fresh transport and envelope.
 */
package com.dortedex.lib.vapix3.action.autogen;

import android.util.Log;

import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.kxml2.kdom.Element;

public class SoapActionBinding
{	
	/**
	 * Callback pair for one operation. execute calls CreateSoapEnvelope before sending, and calls
	 * ProcessResult only when the reply is not a fault, passing it the same envelope it built.
	 */
	interface SoapIWcfMethod
	{
		SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;
		/**
		 * result is envelope.bodyIn. The return value becomes the operation's result after the
		 * caller casts it.
		 */
		Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, Object result) throws Exception;
	}
	
	/**
	 * Passed unchanged to every transport.call. Whatever the field holds, null included, goes to
	 * the transport as it is.
	 */
	public List<HeaderProperty> httpHeaders;
	/**
	 * Copied to transport.debug at the start of each execute. When true, the request and response
	 * dumps are written to the Android log under the tags requestDump and responseDump.
	 */
	public boolean enableLogging;
	/**
	 * Endpoint for every call. createTransport parses it again on each call, so changing it
	 * affects the next request.
	 */
	String url = "http://www.example.com";
	/**
	 * Transport timeout in milliseconds, one minute (60000) unless a constructor sets it.
	 */
	int timeOut = (int)java.util.concurrent.TimeUnit.MINUTES.toMillis(1);

	public SoapActionBinding() {
	}
	
	public SoapActionBinding(String url) {
		this.url = url;
	}
	
	/**
	 * timeOut is in milliseconds, the same unit as the default.
	 */
	public SoapActionBinding(String url, int timeOut) {
		this.url = url;
		this.timeOut = timeOut;	
	}

	/**
	 * Picks the transport by the URI scheme, compared without regard to case. For HTTPS the host,
	 * port and path are passed separately. Any other scheme hands the whole url string to
	 * HttpTransportSE. A url that does not parse gives null.
	 */
	protected Transport createTransport()
    {
    	try {
			java.net.URI uri = new java.net.URI(this.url);
			
		    if (uri.getScheme().equalsIgnoreCase("https")) {
		    	// URI.getPort returns -1 when the URL names no port, so that case becomes 443,
		    	// while an explicit port such as 8443 is kept.
		    	int port = (uri.getPort() > 0 ? uri.getPort() : 443);
		    	return new HttpsTransportSE(uri.getHost(), port, uri.getPath(), timeOut);
		    } else {
		    	return new HttpTransportSE(url, timeOut);
		    }
		} catch (URISyntaxException e) {
			return null;
		}
    }
    
    /**
     * Every request uses a SOAP 1.2 envelope. Being protected, a subclass can return a differently
     * set up envelope here.
     */
    protected SoapExtendedSoapSerializationEnvelope createEnvelope()
    {
    	return new SoapExtendedSoapSerializationEnvelope(SoapEnvelope.VER12);	
    }
    
    /**
     * The returned list holds response headers. execute ignores it and reads the reply from the
     * envelope instead.
     */
    protected List sendRequest(String soapAction, SoapExtendedSoapSerializationEnvelope envelope, Transport transport) throws Exception
    {
    	return transport.call(soapAction, envelope, httpHeaders);
    }
    
	/**
	 * Decodes a reply body into destObj through envelope.get. A bare primitive is accepted only if
	 * its element name equals propName. For an object, a child property named propName is tried
	 * first. Only if no such child exists is the object itself used, and then only when its own
	 * name is propName. So both a wrapper holding ActionRules and an ActionRules element itself
	 * decode. Any other shape, or a matching child whose value is null, gives null.
	 */
	Object getResult(Class destObj, Object src, String propName, SoapExtendedSoapSerializationEnvelope envelope) throws Exception
	{
		if(src == null)
			return null;
		
		if (src instanceof SoapPrimitive)
		{
        	SoapPrimitive soapPrimitive = (SoapPrimitive) src;
        	if (soapPrimitive.getName().equals(propName)) 
        	{
        		return envelope.get(src, destObj);
        	}
        }
		else
		{
        	// Anything that is not a SoapPrimitive is cast to SoapObject here.
        	SoapObject soapObject = (SoapObject) src;
        	if (soapObject.hasProperty(propName))
        	{
        		Object result = (Object)soapObject.getProperty(propName);
        		if (result == null)
        			return null;
        		return envelope.get(result, destObj);
        	} 
        	else if(soapObject.getName().equals(propName))
        	{
        		return envelope.get(src, destObj);
        	}
        }
        return null;
	}

	/**
	 * Sends a request with no arguments and decodes the ActionTemplates element of the reply. The
	 * result is null when the reply has no such element.
	 */
	public SoapActionTemplates GetActionTemplates() throws Exception
	{
		return (SoapActionTemplates)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			// The request object has no properties, so the body carries only the operation
    			// element in the service namespace.
    			envelope.setOutputSoapObject(new SoapObject("http://www.dortedex.com/vapix/ws/action1", "GetActionTemplates"));
   			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return (SoapActionTemplates)getResult(SoapActionTemplates.class, result, "ActionTemplates", envelope); 
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/GetActionTemplates");
	}

	/**
	 * Sends the new configuration and returns the ConfigurationID from the reply, or null when the
	 * reply has none.
	 */
	public BigInteger AddActionConfiguration(final SoapNewActionConfiguration NewActionConfiguration) throws Exception
	{
		return (BigInteger)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			// Registers the argument's class for this element name and namespace in the
    			// envelope before the request is built.
    			envelope.addMapping("http://www.dortedex.com/vapix/ws/action1", "NewActionConfiguration", new SoapNewActionConfiguration().getClass()); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "AddActionConfiguration");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			// The argument goes in as a typed property. A null argument is set as it is,
        			// unlike the Remove operations, which swap null for the NullSkip marker.
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "NewActionConfiguration";
        			propInfo.type = SoapNewActionConfiguration.class;
        			propInfo.setValue(NewActionConfiguration);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			// The reply body is cast to SoapObject. The identifier may come as text in a
    			// SoapPrimitive, which is parsed as decimal (text "42" gives 42), or already as a
    			// BigInteger. getClass().equals needs exactly SoapPrimitive, so a subclass of it
    			// falls through to null.
    			SoapObject soapObject = (SoapObject)result;
	 			Object newResult = soapObject.getProperty("ConfigurationID");
	 			if (newResult != null && newResult.getClass().equals(SoapPrimitive.class))
	 			{
	 				SoapPrimitive csResult = (SoapPrimitive)newResult;	    					
	 				BigInteger result1 = new BigInteger(csResult.toString());	    			 
	 				return result1;
	 			} else if (newResult != null && newResult instanceof BigInteger)
	 			{
	 				return (BigInteger)newResult;
	 			}
	 			
	 			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/AddActionConfiguration");
	}

	/**
	 * Sends the identifier as its decimal string, for example 15 as "15". A null identifier is
	 * sent as the NullSkip marker. A normal reply returns nothing.
	 */
	public void RemoveActionConfiguration(final BigInteger ConfigurationID) throws Exception
	{
		execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope(); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "RemoveActionConfiguration");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "ConfigurationID";
        			propInfo.type = PropertyInfo.STRING_CLASS;
        			propInfo.setValue(ConfigurationID != null ? ConfigurationID.toString() : SoapPrimitive.NullSkip);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			// Nothing to decode. By the time this runs, execute has already turned any fault
    			// into an exception.
    			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/RemoveActionConfiguration");
	}

	/**
	 * Sends a request with no arguments and decodes the ActionConfigurations element through
	 * getResult. The result is null if the element is absent.
	 */
	public SoapActionConfigurations GetActionConfigurations() throws Exception
	{
		return (SoapActionConfigurations)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.setOutputSoapObject(new SoapObject("http://www.dortedex.com/vapix/ws/action1", "GetActionConfigurations"));
   			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return (SoapActionConfigurations)getResult(SoapActionConfigurations.class, result, "ActionConfigurations", envelope); 
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/GetActionConfigurations");
	}

	/**
	 * Same pattern as GetActionTemplates, decoding the RecipientTemplates element.
	 */
	public SoapRecipientTemplates GetRecipientTemplates() throws Exception
	{
		return (SoapRecipientTemplates)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.setOutputSoapObject(new SoapObject("http://www.dortedex.com/vapix/ws/action1", "GetRecipientTemplates"));
   			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return (SoapRecipientTemplates)getResult(SoapRecipientTemplates.class, result, "RecipientTemplates", envelope); 
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/GetRecipientTemplates");
	}

	/**
	 * Same flow as AddActionConfiguration, with the recipient type mapped and sent. It returns the
	 * ConfigurationID from the reply, or null.
	 */
	public BigInteger AddRecipientConfiguration(final SoapNewRecipientConfiguration NewRecipientConfiguration) throws Exception
	{
		return (BigInteger)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.addMapping("http://www.dortedex.com/vapix/ws/action1", "NewRecipientConfiguration", new SoapNewRecipientConfiguration().getClass()); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "AddRecipientConfiguration");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "NewRecipientConfiguration";
        			propInfo.type = SoapNewRecipientConfiguration.class;
        			propInfo.setValue(NewRecipientConfiguration);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			// Decoded exactly as in AddActionConfiguration: decimal text or a BigInteger,
    			// otherwise null.
    			SoapObject soapObject = (SoapObject)result;
	 			Object newResult = soapObject.getProperty("ConfigurationID");
	 			if (newResult != null && newResult.getClass().equals(SoapPrimitive.class))
	 			{
	 				SoapPrimitive csResult = (SoapPrimitive)newResult;	    					
	 				BigInteger result1 = new BigInteger(csResult.toString());	    			 
	 				return result1;
	 			} else if (newResult != null && newResult instanceof BigInteger)
	 			{
	 				return (BigInteger)newResult;
	 			}
	 			
	 			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/AddRecipientConfiguration");
	}

	/**
	 * Same as RemoveActionConfiguration for recipient configurations. A null id becomes the
	 * NullSkip marker rather than a string.
	 */
	public void RemoveRecipientConfiguration(final BigInteger ConfigurationID) throws Exception
	{
		execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope(); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "RemoveRecipientConfiguration");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "ConfigurationID";
        			propInfo.type = PropertyInfo.STRING_CLASS;
        			propInfo.setValue(ConfigurationID != null ? ConfigurationID.toString() : SoapPrimitive.NullSkip);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/RemoveRecipientConfiguration");
	}

	/**
	 * Same pattern as the other Get operations, decoding the RecipientConfigurations element.
	 */
	public SoapRecipientConfigurations GetRecipientConfigurations() throws Exception
	{
		return (SoapRecipientConfigurations)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.setOutputSoapObject(new SoapObject("http://www.dortedex.com/vapix/ws/action1", "GetRecipientConfigurations"));
   			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return (SoapRecipientConfigurations)getResult(SoapRecipientConfigurations.class, result, "RecipientConfigurations", envelope); 
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/GetRecipientConfigurations");
	}

	/**
	 * Sends the new rule and returns the identifier the service assigns to it.
	 */
	public BigInteger AddActionRule(final SoapNewActionRule NewActionRule) throws Exception
	{
		return (BigInteger)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.addMapping("http://www.dortedex.com/vapix/ws/action1", "NewActionRule", new SoapNewActionRule().getClass()); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "AddActionRule");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "NewActionRule";
        			propInfo.type = SoapNewActionRule.class;
        			propInfo.setValue(NewActionRule);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			SoapObject soapObject = (SoapObject)result;
	 			// The reply field here is RuleID, not ConfigurationID, and it is decoded the same
	 			// way.
	 			Object newResult = soapObject.getProperty("RuleID");
	 			if (newResult != null && newResult.getClass().equals(SoapPrimitive.class))
	 			{
	 				SoapPrimitive csResult = (SoapPrimitive)newResult;	    					
	 				BigInteger result1 = new BigInteger(csResult.toString());	    			 
	 				return result1;
	 			} else if (newResult != null && newResult instanceof BigInteger)
	 			{
	 				return (BigInteger)newResult;
	 			}
	 			
	 			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/AddActionRule");
	}

	/**
	 * Decodes the ActionRules element of the reply through getResult, giving null when it is
	 * absent.
	 */
	public SoapActionRules GetActionRules() throws Exception
	{
		return (SoapActionRules)execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope();
    			envelope.setOutputSoapObject(new SoapObject("http://www.dortedex.com/vapix/ws/action1", "GetActionRules"));
   			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return (SoapActionRules)getResult(SoapActionRules.class, result, "ActionRules", envelope); 
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/GetActionRules");
	}

	/**
	 * RuleID goes out as a decimal string, or as the NullSkip marker when null.
	 */
	public void RemoveActionRule(final BigInteger RuleID) throws Exception
	{
		execute(new SoapIWcfMethod()
    	{	
    		public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope()
    		{
    			SoapExtendedSoapSerializationEnvelope envelope = createEnvelope(); 
   			
    			SoapObject request = new SoapObject("http://www.dortedex.com/vapix/ws/action1", "RemoveActionRule");
    			envelope.setOutputSoapObject(request);
    			
        		{
        			PropertyInfo propInfo = new PropertyInfo();
        			propInfo.namespace = "http://www.dortedex.com/vapix/ws/action1";
        			propInfo.name = "RuleID";
        			propInfo.type = PropertyInfo.STRING_CLASS;
        			propInfo.setValue(RuleID != null ? RuleID.toString() : SoapPrimitive.NullSkip);
        			request.addProperty(propInfo);
        		}
        		    			
    			return envelope;
    		}
    		
    		public Object ProcessResult(SoapExtendedSoapSerializationEnvelope envelope, final Object result) throws Exception
    		{
    			return null;
    		}
    	}, "http://www.dortedex.com/vapix/ws/action1/RemoveActionRule");
	}

	/**
	 * Runs one operation end to end. The send sits inside try/finally so the dumps are logged even
	 * when the call throws, and that exception still propagates. A SoapFault in bodyIn is
	 * converted and thrown, so ProcessResult only ever sees a normal body.
	 */
	protected Object execute(SoapIWcfMethod method, String soapAction) throws Exception
    {
    	Object ret;
   		Transport transport = createTransport();
   		// Must be set before the call so the transport records requestDump and responseDump.
   		transport.debug = enableLogging;
   		
    	// The envelope is built only after the transport exists, and each call gets its own
    	// envelope.
    	SoapExtendedSoapSerializationEnvelope envelope = method.CreateSoapEnvelope();      					    			    	
    	
    	try
		{
    		sendRequest(soapAction, envelope, transport);	
		}
		finally
		{						
			if(transport.debug) 
			{
				if(transport.requestDump!=null) 
					Log.i("requestDump", transport.requestDump);
				if(transport.responseDump!=null) 
					Log.i("responseDump", transport.responseDump);
			}								
		}
		
		// The reply is read from envelope.bodyIn, which the transport fills during the call, not
		// from the list sendRequest returns.
		Object result = envelope.bodyIn;
		if (result instanceof SoapFault) 
		{
			SoapFault soapFault = ((SoapFault) result);
			Exception exception = convertToException(soapFault, envelope);
			throw exception;
		}
		ret = method.ProcessResult(envelope, result);
		
		return ret;
	}
    
	/**
	 * Matches the first child of the fault detail against each known fault element in the order
	 * listed. The first GetExceptionDetail hit wins, so only one typed exception is built. With no
	 * detail, an empty detail, no match, or an exception while matching, it returns a plain
	 * Exception carrying faultstring.
	 */
	@SuppressWarnings("unused")
	Exception convertToException(SoapFault soapFault, SoapExtendedSoapSerializationEnvelope envelope)
	{
		if (soapFault.detail != null && soapFault.detail.getChildCount() > 0)
		{
			// Only child 0 is examined. Any further detail children do not affect which exception
			// is built.
			Element element = (Element)soapFault.detail.getChild(0);
			try
			{
				SoapObject so = null;

				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "ActionTemplateNotFoundFault");
				if (so != null)
				{
					SoapActionTemplateNotFoundFault exception = new SoapActionTemplateNotFoundFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "ParametersMissmatchFault");
				if (so != null)
				{
					SoapParametersMissmatchFault exception = new SoapParametersMissmatchFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "InvalidActionConfigurationFault");
				if (so != null)
				{
					SoapInvalidActionConfigurationFault exception = new SoapInvalidActionConfigurationFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "ActionConfigurationNotFoundFault");
				if (so != null)
				{
					SoapActionConfigurationNotFoundFault exception = new SoapActionConfigurationNotFoundFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "ActionConfigurationIsInUseFault");
				if (so != null)
				{
					SoapActionConfigurationIsInUseFault exception = new SoapActionConfigurationIsInUseFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "RecipientTemplateNotFoundFault");
				if (so != null)
				{
					SoapRecipientTemplateNotFoundFault exception = new SoapRecipientTemplateNotFoundFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "RecipientConfigurationNotFoundFault");
				if (so != null)
				{
					SoapRecipientConfigurationNotFoundFault exception = new SoapRecipientConfigurationNotFoundFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "InvalidConditionFilterFault");
				if (so != null)
				{
					SoapInvalidConditionFilterFault exception = new SoapInvalidConditionFilterFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "InsufficientActivationRuleFault");
				if (so != null)
				{
					SoapInsufficientActivationRuleFault exception = new SoapInsufficientActivationRuleFault(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "InvalidActivationTimeoutFault");
				if (so != null)
				{
					SoapInvalidActivationTimeoutFault exception = new SoapInvalidActivationTimeoutFault(so, envelope);
            		return exception;	
				}				
				// This lookup and the next three use a second namespace. A fault with one of these
				// names in the service namespace would not match them.
				so = envelope.GetExceptionDetail(element, "http://docs.oasis-open.org/wsn/b-2", "InvalidFilterFault");
				if (so != null)
				{
					SoapInvalidFilterFaultType exception = new SoapInvalidFilterFaultType(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://docs.oasis-open.org/wsn/b-2", "TopicExpressionDialectUnknownFault");
				if (so != null)
				{
					SoapTopicExpressionDialectUnknownFaultType exception = new SoapTopicExpressionDialectUnknownFaultType(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://docs.oasis-open.org/wsn/b-2", "InvalidTopicExpressionFault");
				if (so != null)
				{
					SoapInvalidTopicExpressionFaultType exception = new SoapInvalidTopicExpressionFaultType(so, envelope);
            		return exception;	
				}				
				so = envelope.GetExceptionDetail(element, "http://docs.oasis-open.org/wsn/b-2", "InvalidMessageContentExpressionFault");
				if (so != null)
				{
					SoapInvalidMessageContentExpressionFaultType exception = new SoapInvalidMessageContentExpressionFaultType(so, envelope);
            		return exception;	
				}				
				// Checked last, after the four faults in the second namespace.
				so = envelope.GetExceptionDetail(element, "http://www.dortedex.com/vapix/ws/action1", "ActionRuleNotFoundFault");
				if (so != null)
				{
					SoapActionRuleNotFoundFault exception = new SoapActionRuleNotFoundFault(so, envelope);
            		return exception;	
				}				
			} 
			catch (Exception e) 
			{
				// A failure while matching or building a typed exception is only printed. Control
				// then falls through to the generic exception below.
				e.printStackTrace();
			}
		}
		
		return new Exception(soapFault.faultstring); 
	}
}
