package cz.ixroza.alite.tactical.vis3d.spatial;

import com.jme3.asset.AssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import cz.ixroza.alite.vis3d.Vis3d;

/**
 * 
 * Provider of mdars instances. Provider of Mdar spatials - 3d models of robot body and wheels.
 * Model creatures in world including body and wheels are given with correct
 * position and scale. This class is singleton.
 * 
 */
public final class MdarsProvider {

	/**
	 * Debug mode - special materials filling the physic shape of the model.
	 */
	private static final boolean DEBUG_BULLET_SHAPES = false;
	/**
	 * Scale - part of the model itself or just prototype.
	 */
	private static final float MODEL_SCALE = 1;
	/**
	 * Rotation needed to load the model in correct way.
	 */
	private static final Quaternion MODEL_LOAD_ROTATION = new Quaternion()
			.fromAngles(0, 0, 0);
	/**
	 * Model path relative to working directory.
	 */
	private static final String MDARS_BODY_LOAD = "models/mdars/mdars.mesh.xml";

	private static final String MDARS_WHEEL_LOAD = "models/mdars/mdars_wheel.mesh.xml";

	/**
	 * Created eagerly; init must be called before getNext, otherwise referentialInstance is null.
	 */
	private static MdarsProvider inst = new MdarsProvider();
	/**
	 * The root of the model structure. Original model - to clone further
	 * instances of cars.
	 * 
	 * Code loads reference mdar -> body and wheels and clones it and sets names
	 * as parameter.
	 * 
	 */
	private Mdars referentialInstance;

	/**
	 * Singleton instance - private constructor. The model is loaded later with
	 * calling init.
	 * 
	 */
	private MdarsProvider() {
	}

	public void init(Vis3d vis) {
		AssetManager assetManager = vis.getAssetManager();
		referentialInstance = new Mdars("referentialMdar");

		Spatial body = assetManager.loadModel(MDARS_BODY_LOAD);
        // Body offset 0.4 up; the wheel centres sit at height 0.34.
        body.setLocalTranslation(new Vector3f(0, 0.4f, 0));
		referentialInstance.attachChild(body);
		// Zero angles give the identity rotation, so this leaves the body unturned.
		body.rotate(MODEL_LOAD_ROTATION);

		// Each wheel node gets its own deepClone, because one spatial can have only one parent.
		Spatial wheelModel = assetManager.loadModel(MDARS_WHEEL_LOAD);

		// Node names must match Mdars.WHEEL_NAMES. Wheels sit at x ±0.7 and z ±0.9, with front (F)
		// at +z.
		Node wheelLB = new Node("LB");
		wheelLB.attachChild(wheelModel.deepClone());
		wheelLB.setLocalTranslation(-0.7f, 0.34f, -0.9f);
		referentialInstance.attachChild(wheelLB);

		Node wheelRB = new Node("RB");
		wheelRB.attachChild(wheelModel.deepClone());
		wheelRB.setLocalTranslation(0.7f, 0.34f, -0.9f);
		referentialInstance.attachChild(wheelRB);

		Node wheelLF = new Node("LF");
		wheelLF.attachChild(wheelModel.deepClone());
		wheelLF.setLocalTranslation(-0.7f, 0.34f, 0.9f);
		referentialInstance.attachChild(wheelLF);

		Node wheelRF = new Node("RF");
		wheelRF.attachChild(wheelModel.deepClone());
		wheelRF.setLocalTranslation(0.7f, 0.34f, 0.9f);
		referentialInstance.attachChild(wheelRF);

		// The bound is computed after all four wheels are attached, so it covers them.
		referentialInstance.setModelBound(new BoundingBox());
		referentialInstance.updateModelBound();

		/*
		 * The same scale is used universally to all instances and instant. 3D
		 * model is scaled on prototype of the world.
		 */
		referentialInstance.setLocalScale(MODEL_SCALE);
	}

	public static MdarsProvider getInstance() {
		return inst;
	}

	/**
	 * Each call returns an independent deep copy named name; the wheel nodes keep their
	 * LF/RF/LB/RB names.
	 */
	public Spatial getNext(String name, Control... ctrl) {
		Node spatial = (Node)referentialInstance.deepClone();
		spatial.setName(name);

		for (Control c : ctrl) {
			spatial.addControl(c);
		}
		return spatial;
	}
}
