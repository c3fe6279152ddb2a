package com.example.pospy;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Categoría de productos. Los productos guardan el nombre como texto, no el id; el índice único
 * evita nombres repetidos.
 */
@Entity(tableName = "categorias", indices = {@Index(value = "nombre", unique = true)})
public class Categoria {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String nombre;

    public Categoria(String nombre) {
        this.nombre = nombre;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getNombre() { return nombre; }
}
