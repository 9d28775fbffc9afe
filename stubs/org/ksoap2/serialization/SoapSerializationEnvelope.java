// Stand-in for ksoap2's SoapSerializationEnvelope: writes the request in .NET style (the method in
// its namespace, one child element a parameter) and reads the answer into bodyIn. An answer element
// with text is a SoapPrimitive, one with children a SoapObject, an empty one an empty SoapObject.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * This stub never reads the flag, so every request comes out the same whether or not it is
	 * set; in ksoap2, the flag changes how the request is encoded.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the response element; throws the SoapFault of a Fault answer. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		xml.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.names.get(i);
			Object value = request.values.get(i);
			xml.append('<').append(name).append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(request.name).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	public void parse(InputStream in) throws XmlPullParserException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = (Element) factory.newDocumentBuilder().parse(in).getDocumentElement()
					.getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
		if (body == null) {
			throw new XmlPullParserException("no SOAP Body in the answer");
		}
		Element answer = firstElement(body);
		if (answer != null && "Fault".equals(answer.getLocalName())) {
			bodyIn = new SoapFault(childText(answer, "faultcode"), childText(answer, "faultstring"));
		} else if (answer != null) {
			bodyIn = readObject(answer);
		}
	}

	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				object.addProperty(child.getLocalName(), readValue((Element) child));
			}
		}
		return object;
	}

	private static Object readValue(Element element) {
		String text = element.getTextContent();
		if (firstElement(element) != null || text.isEmpty()) {
			return readObject(element);
		}
		return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), text);
	}

	private static Element firstElement(Element parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (localName.equals(child.getLocalName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
