// Stand-in for ksoap2's SoapEnvelope, which no registry serves here: the SOAP version constant and
// the request and answer bodies that SoapSerializationEnvelope writes and reads.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The parsed answer: a SoapObject for the method's response, or a SoapFault. */
	public Object bodyIn;

	/** The request, a SoapObject naming the method and its parameters. */
	public Object bodyOut;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
