/*
 * Supplies NTLM authentication to Apache HttpClient: each newInstance call returns a new
 * NTLMScheme backed by a JCIFSEngine.
 */
package com.telbetec.buzzmobile.NTLM;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

public class NTLMSchemeFactory implements AuthSchemeFactory {

	public AuthScheme newInstance(HttpParams params) {
		return new NTLMScheme(new JCIFSEngine());
	}

}
