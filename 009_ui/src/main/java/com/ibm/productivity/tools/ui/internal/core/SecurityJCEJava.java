/*
 * Provides password-based Blowfish encryption and decryption as a UNO service. PBEDESCryptoOut or
 * PBEDESCrypto must run first. It derives a 16-byte key from password and salt with an HMAC-SHA1
 * PBKDF2 loop, then builds an encrypting and a decrypting CFB cipher without padding that share
 * this key and the given IV. EnCryptoOut, Crypto and DeCryptoOut then stream data through those
 * ciphers piece by piece. __getServiceFactory and the XServiceInfo methods let UNO create and
 * identify it under one service name.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityJCEJava extends WeakBase implements XServiceInfo
{
	
	static final String __serviceName = "com.sun.star.security.JCECipher";   			//$NON-NLS-1$

	byte[] bANewText=null;
	SecretKey pbeKey;
	Cipher cp;
	Cipher dcp;
	IvParameterSpec iv;

	public String methodOne( String val)
	{
		return val;
	}

	/**
	 * A salt longer than 16 bytes is cut to its first 16, and a shorter one is used as given. The
	 * method returns 0 whatever happens during key setup.
	 */
	public int PBEDESCryptoOut(byte[] sPassword, byte[] salt, int iCount, byte[] initvector)
	{
		{
			byte[] newSalt = new byte[16];
			if (salt.length > 16)
			{
				
				for (int j=0;j<16;j++)
				{
					newSalt[j]= salt[j];	
				}
			}
			else
			{
				newSalt = salt;
			}
			PBEDESCrypto( sPassword, newSalt, iCount,initvector);
		}

		return 0;
	}
	
	public byte[] EnCryptoOut(byte[] bAOldText, boolean bFinished) {
	
		byte[] t;
		t = Crypto( bAOldText, bFinished);
		
		return t;
	}
	
	public byte[] DeCryptoOut(byte[] bAOldText, boolean bFinished)
	{
		byte[] t;
		try
		{
			// Earlier pieces go through update and the last through doFinal, which ends the
			// operation. Any failure returns null, including a call made before key setup while
			// dcp is still null.
			if (bFinished == false)
			{
				t = dcp.update(bAOldText);
			}
			else
			{
				t = dcp.doFinal(bAOldText);
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return t;
	}

	public java.lang.String getImplementationName()
	{
		return this.getClass().getName();
	}

	public boolean supportsService(java.lang.String serviceName)
	{
		if( serviceName.equals (__serviceName) )
			return true;
		return false;
	}

	public java.lang.String[] getSupportedServiceNames()
	{
		String [] retValue = new String[1];
		retValue[0] = __serviceName;
		return retValue;
	}
	
	public byte[] Crypto(byte[] bAOldText, boolean bFinished)
	{
		try
		{
			// Uses the same split with the encrypting cipher, and the result is also kept in
			// bANewText.
			if (bFinished  == false)
			{
				bANewText =cp.update(bAOldText); 
			}
			else
			{
				bANewText=cp.doFinal(bAOldText);
			}
			return bANewText;
		}
		catch (Exception e)
		{
			return null;		
		}
	}

	private static String getJCEProvider()
	{
		return new String("IBMJCE");
	}
	
	/**
	 * 
	 * @param b
	 * @return
	 * Byte Array to Hex dump
	 */
	private static String byte2hex(byte[] b)
	{
		// Each byte becomes a two-digit upper-case hex pair and the pairs are joined by colons, so
		// {0x0A, 0xFF} gives "0A:FF". A null input returns an error text.
		String hs = "";
		String stmp = "";
		if (b == null)
		{
			hs = "byte2Hex error: b is null";
			return hs;
		}
		for (int n = 0; n < b.length; n++)
		{
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;

			if (n < b.length - 1)
				hs = hs + ":";
		}

		return hs.toUpperCase();
	}

	public  void PBEDESCrypto(byte[] sPassword, byte[] salt, int iCount, byte[] initvector)
	{
		try 
		{
			byte[] PBKDF2_key = PBKDF2( sPassword, salt, iCount,16);
				
			iv = new IvParameterSpec(initvector);
//			Use the 16 byte PBKDF2 key as the Blowfish key
			pbeKey = new SecretKeySpec(PBKDF2_key,"Blowfish");
			 	     
			cp = Cipher.getInstance("Blowfish/CFB/NoPadding",getJCEProvider());
			cp.init(Cipher.ENCRYPT_MODE, pbeKey, iv);
			// A Cipher holds one mode, so decryption needs its own instance next to the encrypting
			// one.
			dcp = Cipher.getInstance("Blowfish/CFB/NoPadding",getJCEProvider());
			dcp.init(Cipher.DECRYPT_MODE, pbeKey, iv);
		}
		catch (NoSuchAlgorithmException e)
		{
			// Failures return silently. Fields set before the failing step keep their new values,
			// and the rest keep their old ones.
			return;
		}
		catch (NoSuchPaddingException e)
		{
			return;
		}
		catch (Exception e)
		{
			return;
		}

	}
	
	/**
	 * Fills the key from 20-byte HMAC-SHA1 blocks numbered from 1 and copies only the needed
	 * prefix of the last block. For 16, the loop is skipped and block 1 supplies all 16 bytes. For
	 * 45, blocks 1 and 2 fill 40 bytes and block 3 gives 5.
	 */
	private static byte[] PBKDF2(byte[] password, byte[] salts, int nCount, int KEY_Length) throws Exception
	{
	
		int nKeyLen = KEY_Length;
		int nKeyPos = 0;
		int nLen = 1;
		byte[] T;
		byte[] U = new byte[KEY_Length];
		
		while ( nKeyLen >= 20)
		{
			T = digest_updatePBKDF2( password, salts,  nCount,  nLen);
			for (int i =0;i<20;i++)
				U[nKeyPos+i]=T[i];
				
			nKeyLen	= nKeyLen - 20;
			nKeyPos = nKeyPos+20;
			nLen = nLen +1;
		}
		if ( nKeyLen > 0)
		{
			T = digest_updatePBKDF2( password, salts, nCount,  nLen);
			for (int i =0;i<nKeyLen;i++)
				U[nKeyPos+i]= T[i];
			return U;
		}
		return U;
	}
	
	private static byte[] digest_updatePBKDF2(byte[] password, byte[] salts, int count, int i)
	{
		byte[] T = new byte[20];
		byte[] U;
		byte[] num=new byte[4] ;
		try
	    {
			SecretKeySpec hmac = new SecretKeySpec(password, "HmacSHA1");  //$NON-NLS-1$
		    Mac mac = Mac.getInstance(hmac.getAlgorithm());
			mac.init(hmac);
			// The block number goes after the salt as four big-endian bytes.
			num[0] =(byte)((i &~0xFFFFFF) >>24);
			num[1] =(byte)((i &0xFF0000) >>16);
			num[2] =(byte)((i &0xFF00) >>8);
			num[3] =(byte)(i  &0xFF);
			mac.update(salts);
			mac.update(num);
		    U = mac.doFinal();
		    // Each later round hashes only the previous round's output under the password key and
		    // XORs it into T. A count of 1 or less gives just the first round.
		    mac.reset();
			for(int k = 0;k < 20; k++)
				T[k] = U[k];
			for( i = 1; i<count ; i++)
			{
				mac.update(U);
				U = mac.doFinal();
					for(int k = 0; k<20; k++)
						T[k] ^= U[k];
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			return T;
		}
		catch (InvalidKeyException e)
		{
			return T;
		}

		return T;
	}
	
	public String testJCE()
	{
		return "testJCE";
	}
	
	public static void registerJCE()
	{
		SecurityJCEJava objJCE=new SecurityJCEJava();
		if ( objJCE == null )
			return;
		
		try
		{
			Object objService1 = ProductivityToolsUIPlugin.getInstance().getConnectionService().getServiceFactory().createInstance("com.sun.star.security.MyService1");
			 if (objService1 != null )
				 return;
		}
		catch (Exception e)
		{
		 return;
		}
	}

	/**
	 * Returns a factory only for this class's own name, and null for any other name.
	 */
	public static XSingleServiceFactory __getServiceFactory( java.lang.String implName,com.sun.star.lang.XMultiServiceFactory multiFactory,com.sun.star.registry.XRegistryKey regKey)
	{
		XSingleServiceFactory xSingleServiceFactory = null;
		if( implName.equals( SecurityJCEJava.class.getName() ) )
		{
			xSingleServiceFactory = FactoryHelper.getServiceFactory(SecurityJCEJava.class,__serviceName,multiFactory,regKey);
		}
		
		return xSingleServiceFactory;

	}
}
