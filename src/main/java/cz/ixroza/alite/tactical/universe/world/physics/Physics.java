package cz.ixroza.alite.tactical.universe.world.physics;

import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.bulletphysics.collision.shapes.TriangleCallback;
import com.bulletphysics.linearmath.Transform;

import cz.ixroza.alite.tactical.creator.config.DefaultVillageConfig;
import cz.ixroza.alite.tactical.creator.config.VillageConfig;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

/**
 * Represents a physics engine.
 */
public class Physics {

	private ObjFileProcessing objFileProcessing;
	private Terrain terrain;
	private List<BvhTriangleMeshShape> collisionMeshes;
	private BvhTriangleMeshShape groundMeshShape;
	private Vector3f worldMin;
	private Vector3f worldMax; 
	
	private boolean isBulletPhysicsInitialized = false;

    private BulletPhysics bulletPhysics;

    private final VillageConfig villageConfig;

    public Physics() {
        this(new DefaultVillageConfig());
    }

    public Physics(VillageConfig villageConfig) {
        this.villageConfig = villageConfig;
    }

    /**
	 * Clears the simulation engine for the next simulation. The loaded obj file is not modified.
	 */
	public void clear() {
		// Obj data, terrain and collision meshes stay cached, so the next initBulletPhysics only
		// builds a new physics world from them.
		bulletPhysics = null;
		isBulletPhysicsInitialized = false;
	}

	/**
	 * Initializes the simulation engine by loading the obj file. Should be called once before 0. solver step.
	 */
	public void initBulletPhysics() {
		if (!isBulletPhysicsInitialized) {
			// Order matters: the obj load sets worldMin and worldMax and is the source of the
			// meshes, and both are needed before BulletPhysics is built.
			checkObjLoad();
			checkCollisionMeshes();
			bulletPhysics = new BulletPhysics(worldMin, worldMax);
			feedBulletPhysics(); //Load collision world into physics engine
			isBulletPhysicsInitialized = true;
		}
	}
	
	/**
	 * Loads OBJ file if it hasn't been loaded yet.
	 */
	private void checkObjLoad() {
		if (objFileProcessing == null) {
			objFileProcessing = new ObjFileProcessing();
            objFileProcessing.parse(villageConfig.getVillageModelURL());

			float maxX = objFileProcessing.getTerrainSizeX();
			float maxY = objFileProcessing.getTerrainSizeY();
			// The box is symmetric about the origin, with z as large as the larger side. E.g.
			// terrain 800 by 600 gives min (-800, -600, -800) and max (800, 600, 800).
			float maxZ = Math.max(maxX, maxY);
			
			worldMax = new Vector3f(maxX,maxY,maxZ);
			worldMin = new Vector3f(-1*maxX,-1*maxY,-1*maxZ);

		}
	}
	
	private void checkTerrain() {
		checkObjLoad();
		if (terrain == null) {
			terrain = Terrain.create(objFileProcessing);
		}
	}

	public Terrain getTerrain() {
		checkTerrain();
		return terrain;
	}

	public BulletPhysics getBulletPhysics() {
		// Null before initBulletPhysics and after clear.
		return bulletPhysics;
	}

	public ObjFileProcessing getObjFileProcessing() {
		// Null until initBulletPhysics, getTerrain or getAltitude has loaded the obj file.
		return objFileProcessing;
	}
	
	/**
	 * Loads collision mesh if it hasn't been loaded yet.
	 */
	private void checkCollisionMeshes() {
		if (collisionMeshes == null) {
			collisionMeshes = CollisionMeshLoader.createCollisionMesh(objFileProcessing);
		}
	}
	
	/**
	 * Add mesh collision objects to physics engine
	 */
	private void feedBulletPhysics() {
		// All meshes are static (mass 0) and share one identity transform, so mesh coordinates are
		// used as they are.
		Transform groundTransform = new Transform();
        groundTransform.setIdentity();
        groundMeshShape = collisionMeshes.get(0);
        for (BvhTriangleMeshShape bvhTriangleMeshShape : collisionMeshes) {
			bulletPhysics.createRigidBodyAndAddObject(0.f, bvhTriangleMeshShape, groundTransform);
		}
	}
	
    public float getAltitude(float x, float y) {
        checkTerrain();
    	return terrain.getAltitude(x, y);
    }

    /**
     * Casts along the mesh's y axis at mesh x = x and z = y, across the full world extent.
     * Returns the mean vertex y of the first triangle reported, e.g. 2, 4, 6 give 4. Needs
     * initBulletPhysics first. If no triangle is hit, height.get(0) throws.
     */
    public float getEstimatedAltitude(final float x, final float y) {
    	final List<Float> height = new ArrayList<Float>();
		groundMeshShape.performRaycast(new TriangleCallback() {
			@Override
			public void processTriangle(Vector3f[] triangle, int partId,int triangleIndex) {
				Float f = triangle[0].y + triangle[1].y + triangle[2].y;
				f = f/3;			
				height.add(f);
			}
		}, new Vector3f(x, worldMax.z, y), new Vector3f(x, worldMin.z, y));  
        return height.get(0);
    }

}
