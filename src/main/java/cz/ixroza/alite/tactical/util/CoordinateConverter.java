package cz.ixroza.alite.tactical.util;

import com.jme3.math.FastMath;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Matrix3f;
import javax.vecmath.Quat4f;

/**
 * 
 * Conversion between coordinate systems.<br>
 * 
 * For conversions we use reflection and enum constants to allow use of vecmath, jme types rather then only jme.
 * 
 *
 */
public class CoordinateConverter {
	
	/**
	 * The project keeps z up; jME and Bullet keep y up.
	 */
	public static final Coords PROJECT_COORDS = Coords.RFU;
	public static final Coords JME_COORDS = Coords.RUF;
	public static final Coords BULLET_COORDS = Coords.RUF;
	public static final Coords SKELDARMODEL_COORDS = Coords.RUF;
	
	private CoordinateConverter() {
	}

	public enum Coords {
		RUF, //right-up-front
		RFU, //right-front-up
		DONT_CARE; //there is no need to convert this coords because they are identical..same conversion will be done by inner algorithms
	}
	
	
	/**
	 * Copies x, y, z, read by reflection from any object with such fields, into resObject. It
	 * swaps y and z when converting between RFU and RUF; equal or DONT_CARE systems copy
	 * unchanged. Returns null after printing the stack trace if reflection fails.
	 */
	public static <T> T convertVec(Object v1, Coords o1, T resObject, Coords o2) {
		// resObject must not be null: its class is read outside the try.
		Class<?> resClass = resObject.getClass();
        
        try {
        	
        	//
	        //get coords as floats so we have axes in order [x,y,z]
        	// x and z are same in both..just go ahead and get desired one of y
        	//
        	Class<?> clazz = v1.getClass();

        	// All three values are read before any write, so v1 may be the same object as
        	// resObject.
        	float x = getValue(clazz, v1, "x");
        	float y = getValue(clazz, v1, "y");
        	float z = getValue(clazz, v1, "z");
        	
	    	///////////////////////////////
	        // point is [x,y,z]
	    	if (o1.equals(Coords.RFU)) {
	    		//right-front-up
	    		if (o2.equals(Coords.RUF)) {
	    			//right-up-front
	    			float tmp = z;
	    			// RFU to RUF and RUF to RFU are the same y/z swap.
	    			z = y;
	    			y = tmp;
	    		}
	    		
	    	} else if (o1.equals(Coords.RUF)) {
	    		if (o2.equals(Coords.RFU)) {
	    			float tmp = y;
	    			y = z;
	    			z = tmp;
	    		}        			
	    	}
    		///////////////////////////////
        	        	
        	setValue(resClass, resObject, "x", x);
        	setValue(resClass, resObject, "y", y);
        	setValue(resClass, resObject, "z", z);
        	
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }
       
        return resObject;
	}
	
	public static <T> T convertVec(Object v1, T resObject) {
		return convertVec(v1, Coords.DONT_CARE, resObject, Coords.DONT_CARE);
	}
	
	
	/**
	 * Same y/z swap as convertVec, then copies w and negates y and z, even for DONT_CARE. Example:
	 * (0.1, 0.2, 0.3, 0.9) RFU to RUF gives (0.1, -0.3, -0.2, 0.9).
	 */
	public static <T> T convertQuat(Object v1, Coords o1, T resObject, Coords o2) {
		// Read before convertVec, which may return null.
		Class<?> resClass = resObject.getClass();
		
		// A null from convertVec fails inside the try below, so null is returned.
		resObject = convertVec(v1, o1, resObject, o2);
		
		try {			
			Class<?> clazz = v1.getClass();
			Class<?> clazz2 = resObject.getClass();
			//quat - w is same in both
			//so we have axes in order [w,x,y,z]
			
			float w = getValue(clazz, v1, "w");
			setValue(resClass, resObject, "w", w);
			
			//
			//another change in wrong direction of y and z is issue..it has nothing to do with
			// coordinate systems but we can handle it with this
			//
			float y = getValue(clazz2, resObject, "y");
        	setValue(resClass, resObject, "y", -y);
        	
			float z = getValue(clazz2, resObject, "z");
        	setValue(resClass, resObject, "z", -z);
        	
        	
        } catch (Exception e) {
        	e.printStackTrace();
            return null;
        }

        return resObject;
	}
	
	public static <T> T convertQuat(Object v1, T resObject) {
		return convertQuat(v1, Coords.DONT_CARE, resObject, Coords.DONT_CARE);
	}
	
	private static void setValue(Class<?> resClass, Object resObject, String valueName, float value) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Field field = findAtAllFields(resClass, valueName);
        field.setAccessible(true);
        field.set(resObject, value);        
	}
	
	private static float getValue(Class<?> clazz, Object inObject, String name) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {	
    	Field field = findAtAllFields(clazz, name);
		field.setAccessible(true);
		// Fields must be primitive numeric; getDouble widens float, so float and double vector
		// types both work.
		return Double.valueOf(field.getDouble(inObject)).floatValue();
	}
	
	/**
	 * Searches the class, then its superclasses. It returns null when no class declares the name,
	 * and the caller's setAccessible then throws inside the converter's try.
	 */
	private static Field findAtAllFields(Class<?> clazz, String fieldName) {
		
		Field ret = findInClass(clazz, fieldName);
		if (ret == null) {
			for (Class<?> i : getAllSupers(clazz)) {
				ret = findInClass(i, fieldName);
				if (ret != null)
					break;
			}
			
		}
		return ret;
		    	
	}
	
	private static Set<Class<?>> getAllSupers(Class<?> clazz) {
		Set<Class<?>> result = new HashSet<Class<?>>();
		if (clazz != null) {
			result.add(clazz);
			result.addAll(getAllSupers(clazz.getSuperclass())); //recursive call
		}			
		return result;
	}
	
	private static Field findInClass(Class<?> clazz, String fieldName) {
		for (Field f : clazz.getDeclaredFields()) {
	    	if (f.getName().equals(fieldName))
	    		return f;
    	}
		return null;
	}

	/**
	 * Converts a rotation matrix to a quaternion, stored into the given quaternion.
	 */
	public static Quat4f convert(Matrix3f oldMatrix, Quat4f newQuaternion) {
		float t = oldMatrix.m00 + oldMatrix.m11 + oldMatrix.m22;
		float s;
		float w, x, y, z;

		if (t >= 0) {
			s = FastMath.sqrt(t + 1); // |s|>=1 ...
			w = 0.5f * s;
			s = 0.5f / s;
			x = (oldMatrix.m21 - oldMatrix.m12) * s;
			y = (oldMatrix.m02 - oldMatrix.m20) * s;
			z = (oldMatrix.m10 - oldMatrix.m01) * s;
		} else if ((oldMatrix.m00 > oldMatrix.m11) && (oldMatrix.m00 > oldMatrix.m22)) {
			s = FastMath.sqrt(1 + oldMatrix.m00 - oldMatrix.m11 - oldMatrix.m22); // |s|>=1
			x = s * 0.5f; // |x| >= .5
			s = 0.5f / s;
			y = (oldMatrix.m10 + oldMatrix.m01) * s;
			z = (oldMatrix.m02 + oldMatrix.m20) * s;
			w = (oldMatrix.m21 - oldMatrix.m12) * s;
		} else if (oldMatrix.m11 > oldMatrix.m22) {
			s = FastMath.sqrt(1 + oldMatrix.m11 - oldMatrix.m00 - oldMatrix.m22); // |s|>=1
			y = s * 0.5f; // |y| >= .5
			s = 0.5f / s;
			x = (oldMatrix.m10 + oldMatrix.m01) * s;
			z = (oldMatrix.m21 + oldMatrix.m12) * s;
			w = (oldMatrix.m02 - oldMatrix.m20) * s;
		} else {
			s = FastMath.sqrt(1 + oldMatrix.m22 - oldMatrix.m00 - oldMatrix.m11); // |s|>=1
			z = s * 0.5f; // |z| >= .5
			s = 0.5f / s;
			x = (oldMatrix.m02 + oldMatrix.m20) * s;
			y = (oldMatrix.m21 + oldMatrix.m12) * s;
			w = (oldMatrix.m10 - oldMatrix.m01) * s;
		}
		
		newQuaternion.set(x, y, z, w);

		return newQuaternion;
	}
}
