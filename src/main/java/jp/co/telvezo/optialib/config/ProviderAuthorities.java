/*
 * Holds two mutable static authority strings, one for a chat log provider and one for a contact
 * provider, each replaced by its setter.
 */
package jp.co.telvezo.optialib.config;

/**
 * 各種プロバイダーのauthority
 */
public final class ProviderAuthorities {

    // チャットログプロバイダーauthority
	public static String chatLogAuthority = "jp.co.telvezo.optialib.chatlogprovider";  
    public static void setChatLogAuthority(String v) { chatLogAuthority = v; }

    // コンタクトプロバイダーauthority
	public static String contactAuthority = "jp.co.telvezo.optialib.contactprovider";  
    public static void setContactAuthority(String v) { contactAuthority = v; }
}
