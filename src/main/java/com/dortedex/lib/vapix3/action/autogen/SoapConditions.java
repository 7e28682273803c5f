/*
 * A list of filter conditions that ksoap2 can serialize as repeated Condition elements. The node
 * constructor converts each child of a parsed SoapObject into a SoapFilterType through the
 * envelope's get, and the output methods expose the list's elements by their list index.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapConditions extends Vector<SoapFilterType> implements KvmSerializable {

	public SoapConditions(){
		super();
	}
  public SoapConditions(Object node, SoapExtendedSoapSerializationEnvelope ev){
    super();
    if (node == null)
      return;
    SoapObject parent = (SoapObject) node;
    for (int i0 = 0; i0 < parent.getPropertyCount(); i0++) {
      Object dynamicobj_reference = parent.getProperty(i0);
	  // Null and non-AttributeContainer children are skipped, so list positions can differ from
	  // child positions.
	  if (dynamicobj_reference != null && dynamicobj_reference instanceof AttributeContainer)
        this.add((SoapFilterType) ev.get((AttributeContainer) parent.getProperty(i0), SoapFilterType.class));
    }
  }
  public Object getProperty(int propertyIndex) {
    // A null element is written as NullNilElement; an index past size makes Vector.get throw.
    if(get(propertyIndex) != null)
      return get(propertyIndex);
    else
      return SoapPrimitive.NullNilElement;
  }
  public int getPropertyCount() {
    return size();
  }
  public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
      info.name = "Condition";
      info.type = SoapFilterType.class;
      info.namespace = "http://www.dortedex.com/vapix/ws/action1";
  }
  public void setProperty(int index, Object value) {
  }
}
