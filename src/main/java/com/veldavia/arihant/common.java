package com.veldavia.arihant;

import java.util.UUID;

public class common {
	// The backend's base address; the setting "arihant.url" points it elsewhere
	public static String getUrl()
	{
		return System.getProperty("arihant.url", "http://localhost:8080/");
	}
	// A fresh value for the idstr parameter each request carries
	public static String random()
	{
		return UUID.randomUUID().toString();
	}
}
